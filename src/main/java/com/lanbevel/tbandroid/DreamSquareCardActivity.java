/*
 * Shows one shared dream as a full-screen card that grows out of the tapped list item through
 * SmoothImageView, using intent extras and a bitmap cached in TBConstants. The user types a reward
 * value into an EditText. Its watcher clamps the value and copies it into a second set of card
 * views, the ones whose names end in 2. From the card the user can add the dream with a POST,
 * share a screenshot of the card, or close it. Closing goes through doBack, which plays the
 * reverse transform and finishes only when that completes. The global flags DREAM_ISCLICK and
 * ISCLICK in TBConstants decide whether the buttons and the closing animation run.
 */
package com.lanbevel.tbandroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.entity.ShareDreamEntity;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.FastBlurUtils;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PictureUtil;
import com.lanbevel.utils.ScreenshotViewUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.utils.TBTokenUtils;
import com.lanbevel.utils.UnauthorizedUtils;
import com.lanbevel.view.SmoothImageView;

public class DreamSquareCardActivity extends BaseActivity {

	/**
	 * Full-screen image that animates from the tapped item's bounds with transformIn and back with
	 * transformOut; blurBackground also reads its drawing cache.
	 */
	private SmoothImageView imageView = null;
	@ViewInject(R.id.m_bg_transf)
	private ImageView bg_transf;
	@ViewInject(R.id.m_bg_transf2)
	private ImageView m_bg_transf2;
	private int mPosition;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	private ShareDreamEntity mDatas;
	private Bitmap bitmap;
	private TextView mTv;
	private TextView mTv2;
	private TextView popleNumber;
	private TextView popleNumber2;
	private ImageView mType;
	private ImageView mType2;
	@ViewInject(R.id.dream_card_content)
	private RelativeLayout dream_card_content;
	private ImageView addDream;
	private ImageView delDream;
	@ViewInject(R.id.dream_details_center)
	private LinearLayout dream_details_center;
	@ViewInject(R.id.dream_details_center2)
	private LinearLayout dream_details_center2;
	@ViewInject(R.id.dream_detail_zhuanshi2)
	private EditText dream_detail_zhuanshi2;
	@ViewInject(R.id.dream_details_center_top)
	private RelativeLayout dream_details_center_top;
	private ImageView share;
	private ImageView m_bg_transf3;
	private HttpHandler<String> httpHandle;
	@ViewInject(R.id.dream_detail_zhuanshi)
	private EditText dream_detail_zhuanshi;
	private final int DREAM_TYPE_PLAY = 4;
	private final int DREAM_TYPE_CITY = 2;
	private final int DREAM_TYPE_EAT = 3;
	private final int DREAM_TYPE_BUY = 5;
	private final int DREAM_TYPE_AGE = 1;

	@Override
	public int getLayoutResource() {
		return R.layout.diglog_dream_details;
	}

	@Override
	public void initAfter() {
		// Keeps the keyboard hidden on entry even though the card holds an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
	}

	private void initData() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// The watcher is attached before the default is written, so "1000" passes through it: it
		// is four characters long, parses to 1000, is in range, and the handler returns without
		// touching the mirror field.
		dream_detail_zhuanshi.addTextChangedListener(mTextWatcher);
		dream_detail_zhuanshi.setText("1000");

		// Each int extra falls back to 0 when absent; the image shown comes from
		// TBConstants.dreamBitmap, not from these extras.
		mDatas = (ShareDreamEntity) getIntent().getSerializableExtra("images");
		mPosition = getIntent().getIntExtra("position", 0);
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		bitmap = getIntent().getParcelableExtra("bitmap");
		int itemHeight = getIntent().getIntExtra("itemHeight", 0);
		int topHeight = getIntent().getIntExtra("topHeight", 0);
		int itemWidth = getIntent().getIntExtra("itemWidth", 0);

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		imageView = (SmoothImageView) findViewById(R.id.dream_details_item_bg);
		imageView.setContext(this);
		imageView.transformIn();
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundResource(R.color.transparent);
		// With a cached bitmap the item height passed to the transform is reduced by 10; without
		// one a drawable background is shown instead and the full item height is used.
		if (TBConstants.instance().dreamBitmap != null) {
			imageView.setImageBitmap(TBConstants.instance().dreamBitmap);
			imageView.setOriginalInfo(mWidth, screenHeight, mLocationX, mLocationY, itemHeight - 10, itemWidth, topHeight);
		} else {
			imageView.setBackgroundResource(R.drawable.pic_mengxiangbj);
			imageView.setOriginalInfo(mWidth, screenHeight, mLocationX, mLocationY, itemHeight, itemWidth, topHeight);
		}

		setViewData(mDatas);
	}

	private void setViewData(final ShareDreamEntity itemData) {

		addDream = (ImageView) findViewById(R.id.dream_details_addmydream);
		delDream = (ImageView) findViewById(R.id.dream_details_item_del);
		mTv = (TextView) findViewById(R.id.dream_details_item_text);
		share = (ImageView) findViewById(R.id.dream_details_share);
		popleNumber = (TextView) findViewById(R.id.dream_details_item_numb);
		mType = (ImageView) findViewById(R.id.dream_details_item_type);
		m_bg_transf3 = (ImageView) findViewById(R.id.m_bg_transf3);

		mTv.setText(itemData.getTitle());
		mTv2 = (TextView) findViewById(R.id.dream_details_item_text2);
		popleNumber2 = (TextView) findViewById(R.id.dream_details_item_numb2);
		mType2 = (ImageView) findViewById(R.id.dream_details_item_type2);

		mTv2.setText(itemData.getTitle());

		Bitmap mBitmap = TBConstants.instance().dreamBitmap;

		// the cached dream picture may be missing, in which case there is nothing to scale down
		if (mBitmap != null) {
			// Builds a one-third-size copy for m_bg_transf3, so a 900x600 picture becomes 300x200.
			Bitmap smallBitmap = PictureUtil.zoomImage(mBitmap, TBConstants.instance().dreamBitmap.getWidth() / 3,
					TBConstants.instance().dreamBitmap.getHeight() / 3);

			m_bg_transf3.setImageBitmap(smallBitmap);
		}

		// Concatenating with "" turns the count into text; setText with a bare int would be read
		// as a string resource id.
		popleNumber.setText(itemData.getGetCount() + "");
		popleNumber2.setText(itemData.getGetCount() + "");
		// Only these three category names get an icon, and any other name leaves both type views
		// without a background; a null name would throw, since a switch on a String calls
		// hashCode.
		switch (itemData.getCategoryName()) {
		case "游购":
			mType.setBackgroundResource(R.drawable.icon_yougou);
			mType2.setBackgroundResource(R.drawable.icon_yougou);
			break;

		case "玩乐":
			mType.setBackgroundResource(R.drawable.icon_wanle);
			mType2.setBackgroundResource(R.drawable.icon_wanle);
			break;

		case "吃喝":
			mType.setBackgroundResource(R.drawable.icon_chihe);
			mType2.setBackgroundResource(R.drawable.icon_chihe);
			break;
		}

		// Click handlers are attached only when the global DREAM_ISCLICK flag is 1; otherwise add,
		// close and share do nothing, though the back key still reaches doBack.
		if (TBConstants.instance().DREAM_ISCLICK == 1) {
			addDream.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty field is rejected here; a non-empty value has already passed
					// through mTextWatcher.
					String priceValue = dream_detail_zhuanshi.getEditableText().toString().trim();
					if (TextUtils.isEmpty(priceValue)) {
						showToast("请输入奖励值");
					} else {
						putDream(itemData.getShareDreamId(), priceValue);
					}
				}
			});

			delDream.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doBack();
				}
			});

			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The mirror field is copied by hand because the watcher skips it for values
					// of two or more digits, and the screenshot of dream_details_center_top is
					// taken right after.
					dream_detail_zhuanshi2.setText(dream_detail_zhuanshi.getText().toString());
					doShare(ScreenshotViewUtils.SaveShotCustomView(dream_details_center_top), itemData.getGetCount());
				}
			});
		}

	}

	/**
	 * Finishes through the application's activity list and plays the back transition; the buttons
	 * and the back key use doBack instead.
	 */
	public void back() {
		TBApplication.getInstance().toFinish(getClass());
		AnimationUtil.backActivity(this);
	}

	/** 底部弹出框 弹出分享平台 */
	public void doShare(String picturePath, int pcount) {
		// Initialises the share SDK on every call and opens the platform picker with a fixed
		// title, link and a text that embeds pcount; an image is attached only when a screenshot
		// path came back.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setSilent(false);
		if (StringUtils.isNotEmpty(picturePath))
			oks.setImagePath(picturePath);
		oks.setUrl("http://app.example/");
		oks.setTitle("童趣乐园");
		oks.setTitleUrl("http://app.example/");
		oks.setSite("童趣乐园");
		oks.setSiteUrl("http://app.example/");
		oks.setText("#梦想广场#啊哈，我在@童趣乐园 APP中发现了这个神奇而美丽的梦想，有" + pcount
				+ "位宝贝在追逐这个梦想，我马上也要加入哦！你也来吧！2~12岁家庭教育必备神器。@童趣乐园 http://app.example/");

		oks.show(this);
	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	/**
	 * Hides the second panel and clears DREAM_ISCLICK. Only when ISCLICK is 1 does it hide the
	 * card parts and start the shrink animation; otherwise the activity stays open.
	 */
	public void doBack() {
		showTranf3(false);
		TBConstants.instance().DREAM_ISCLICK = 0;
		if (TBConstants.instance().ISCLICK == 1) {
			bg_transf.setVisibility(View.GONE);
			dream_details_center.setVisibility(View.GONE);
			delDream.setVisibility(View.GONE);
			// The listener is set just before transformOut, so finish() runs only after the
			// transform reports mode 2.
			imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

				@Override
				public void onTransformComplete(int mode) {
					delDream.setVisibility(View.GONE);
					dream_details_center.setVisibility(View.GONE);
					if (mode == 2) {
						finish();
					}
				}
			});
			imageView.transformOut();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the system exit transition when finishing, since the card has already animated
		// back to the item.
		if (this.isFinishing()) {
			overridePendingTransition(0, 0);
		}

	}

	/**
	 * Fades the close button and the details panel from 0 to 1 over 300 ms after a 300 ms delay;
	 * both views share one AnimationSet.
	 */
	public void showData() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setStartOffset(300);
		animationSet.addAnimation(alphaAnimation);
		delDream.startAnimation(animationSet);
		dream_details_center.startAnimation(animationSet);
	}

	public void blurBackground() {
		// Waits for the next pre-draw so the image view is laid out, removes the listener first so
		// the blur runs once, then blurs its drawing cache into bg_transf.
		imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				imageView.buildDrawingCache();
				Bitmap bmp = imageView.getDrawingCache();
				fastBlur(bmp, bg_transf);
				return true;
			}
		});
	}

	private void fastBlur(Bitmap bkg, View view) {
		// Works on a bitmap one-eighth the size of the view, so an 800x1600 view gives a 100x200
		// overlay; the view must already be measured, because Bitmap.createBitmap throws for a
		// zero width or height.
		float scaleFactor = 8;
		float radius = 4;
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(overlay);
		// Shifts and scales the canvas so the part of bkg under the view lands at the overlay's
		// origin at one-eighth size; FILTER_BITMAP_FLAG smooths the downscale.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// The small bitmap is blurred with radius 4 and then stretched to fill the view as its
		// background.
		overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * These are compared only against -1 to decide whether range checking runs; the limits
	 * actually applied below are 10000 and 0.
	 */
	private int MIN_MARK = 0;
	private int MAX_MARK = 100;
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Input of one character or less skips every check and goes straight to the mirror
			// update at the end.
			if (null != s && !s.equals("") && s.length() > 1) { // 判断你输入的规则

				if (MIN_MARK != -1 && MAX_MARK != -1) { // 当设置了规则才能进行这一步判断
					// 只能获取EditText里的值（Integer）
					int input = 0;
					try {
						// The field takes digits only, so text that does not parse is too large
						// for an int and counts as above the limit.
						input = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						input = Integer.MAX_VALUE;
					}

					// Typing "12000" shows the toast and rewrites the field to "10000"; that
					// setText calls this watcher again, which finds 10000 in range and returns.
					if (input > 10000) { // 当输入值大于10000时提示超出范围
						Toast.makeText(getBaseContext(), "奖励不能超过10000", Toast.LENGTH_SHORT).show();
						dream_detail_zhuanshi.setText(String.valueOf(10000)); // 重新设置EditText的值
						return;
					} else if (input == 0) {
						dream_detail_zhuanshi.setText(String.valueOf(0)); // 重新设置EditText的值
					}
					return;
				} else {
					dream_detail_zhuanshi.setSelection(s.length());
				}
			}
			// Reached only for empty or single-character input.
			dream_detail_zhuanshi2.setText(dream_detail_zhuanshi.getText().toString());
		}
	};

	/**
	 * Visibility switches for the second blur layer and the second details panel; doBack calls
	 * showTranf3(false).
	 */
	public void showTranf2(boolean isShow) {
		if (isShow)
			m_bg_transf2.setVisibility(View.VISIBLE);
		else
			m_bg_transf2.setVisibility(View.GONE);
	}

	public void showTranf3(boolean isShow) {
		if (isShow)
			dream_details_center2.setVisibility(View.VISIBLE);
		else
			dream_details_center2.setVisibility(View.GONE);
	}

	/**
	 * Posts the dream id and the reward text with the token body built by TBTokenUtils; on success
	 * it shows a toast, sets the global IS_REFRESH_MYDREAM to 2 and closes through doBack, and on
	 * failure it shows the message it receives.
	 */
	public void putDream(long shareDreamId,String priceValue) {
		RequestUriBody requestUriBody = TBTokenUtils.getRequestUriBody(this);
		requestUriBody.addBodyParameter("shareDreamId", shareDreamId);
		requestUriBody.addBodyParameter("priceValue", priceValue);
		HttpDataGetUtil.getActivityPostData(this, requestUriBody, R.string.url_putDream, httpHandle, true, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				showToast("加入梦想成功");
				TBConstants.instance().IS_REFRESH_MYDREAM = 2;
				doBack();
			}

			@Override
			public void unauthorized(Object code) {
				super.unauthorized(code);
				// Hands the returned code to the shared unauthorized handler along with this
				// activity.
				UnauthorizedUtils.handleActivityUnauthorized(code.toString(), DreamSquareCardActivity.this);
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				showToast(msg.toString());
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg.toString());
			}
		});
	}

}
