// Stand-in for xUtils 2 BitmapDisplayConfig: handed to BitmapLoadCallBack.onLoadCompleted; holds no settings here.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
