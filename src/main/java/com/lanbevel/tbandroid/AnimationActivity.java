/*
 * Shows the completion reward with a pop-in animation, then reports the user's choice through the
 * bus and closes. Both buttons and Back go through complete. complete posts a TaskCompleteEvent
 * carrying the reward and the choice (1 or 2) before the activity is finished through
 * TBApplication.
 */
package com.lanbevel.tbandroid;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.application.TBApplication;
import com.lanbevel.event.TaskCompleteEvent;
import com.lanbevel.setting.BusProvider;

/**
 * 任务最后一次打卡后的完成动画：显示完结奖励，领取（type 1）或领取并重新开始（type 2）
 * 都发出 TaskCompleteEvent，由打卡页完成任务
 */
public class AnimationActivity extends BaseActivity {

	@ViewInject(R.id.animation_reward_layout)
	private LinearLayout animation_reward_layout;
	@ViewInject(R.id.animation_reward)
	private TextView animation_reward;

	private int rewardValue;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_animation;
	}

	@Override
	public void initAfter() {
		TBApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// A missing extra gives 0, so the text then reads a reward of 0.
		rewardValue = getIntent().getIntExtra("RewardComplete", 0);
		animation_reward.setText("获得 " + rewardValue + " 个成长币");
		// 奖励由小放大弹出
		ScaleAnimation animation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The scale grows from 20% to full size about the layout's centre over 600 ms.
		animation.setDuration(600);
		animation_reward_layout.startAnimation(animation);
	}

	/** 领取奖励 */
	@OnClick(R.id.animation_complete)
	public void doComplete(View v) {
		complete(1);
	}

	/** 领取奖励并重新开始任务 */
	@OnClick(R.id.animation_restart)
	public void doRestart(View v) {
		complete(2);
	}

	public void complete(int type) {
		// Posted before finishing, so only subscribers registered at that moment receive the
		// reward and type.
		BusProvider.getInstance().post(new TaskCompleteEvent(rewardValue, type));
		TBApplication.getInstance().toFinish(getClass());
	}

	@Override
	public void onBackPressed() {
		// 返回也算领取
		complete(1);
	}
}
