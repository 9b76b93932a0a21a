/*
 * Shows one of three child screens under a radio-button tab bar, in the container
 * dream_layout_content. On setup, the CheckState argument picks the first child, and setDefault
 * creates it, adds it and enlarges its tab label. Afterwards tabChangeListener takes each tab
 * change and reuses the children cached in mFrags by tab index. It rebuilds tab 1 or 2 when its
 * TBConstants refresh flag is 2, and hides the child that was visible before. An Otto event can
 * also select tab 1 or 2 by checking its button, which runs the same listener.
 */
package com.lanbevel.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanbevel.event.DreamClazzCheckEvent;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class DreamFragment extends BaseFragment {


    /**
     * Once setDefault attaches tabChangeListener, every change of the checked button here switches
     * the visible child.
     */
    @ViewInject(R.id.dream_sg_rg)
    private RadioGroup dream_sg_rg;
    /**
     * The three buttons map to the mFrags slots 0, 1 and 2, and the selected one always gets text
     * size 18 while the other two get 15.
     */
    @ViewInject(R.id.dream_sg_rb1)
    private RadioButton dream_sg_rb1;
    @ViewInject(R.id.dream_sg_rb2)
    private RadioButton dream_sg_rb2;
    @ViewInject(R.id.dream_sg_rb3)
    private RadioButton dream_sg_rb3;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * fragment is the child that the current transaction will show; shownFragment is the child
     * currently visible.
     */
    private Fragment fragment, shownFragment;
    /**
     * Keyed by tab index (0 square, 1 my dream, 2 growth coin), so returning to a tab reuses the
     * same child instance and its state.
     */
    private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();
    /**
     * 0 opens the square tab, 1 opens my dream, and any other value opens growth coin.
     */
    private int tagState = 0; //标记  判断跳转页面

    public static DreamFragment newInstance() {
        DreamFragment fragment = new DreamFragment();
        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_tb1_dream;
    }


    @Override
    public void initAfter() {

        // Fills the @ViewInject fields, which must happen before doInitViews touches the radio
        // buttons.
        ViewUtils.inject(this,getContentView());
        doInitViews();
    }

    public void doInitViews(){

        // Needs an arguments bundle, which newInstance does not set. A missing CheckState key
        // falls back to 0, the square tab.
        tagState = getArguments().getInt(TBConstants.instance().CheckState, 0);

        setDefault();


    }

    public void setDefault() {
        // Child fragments go through the child manager, so they belong to this fragment rather
        // than to the activity.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();


        // For example, a tagState of 5 skips both tests and opens growth coin, stores it in slot 2
        // and enlarges the rb3 label.
        if (tagState == 0) {
            fragment = DreamSquareFragment.newInstance();
            mFrags.put(0, fragment);
            // The listener is attached only at the end of this method, so this check does not run
            // tabChangeListener or start a second transaction.
            dream_sg_rb1.setChecked(true);
            dream_sg_rb1.setTextSize(18);
            dream_sg_rb2.setTextSize(15);
            dream_sg_rb3.setTextSize(15);


        } else if (tagState == 1) {
            fragment = MyDreamFragment.newInstance();
            mFrags.put(1, fragment);
            dream_sg_rb2.setChecked(true);
            dream_sg_rb1.setTextSize(15);
            dream_sg_rb2.setTextSize(18);
            dream_sg_rb3.setTextSize(15);
        } else {
            fragment = GrowupCoinFragment.newInstance();
            mFrags.put(2, fragment);
            dream_sg_rb3.setChecked(true);
            dream_sg_rb1.setTextSize(15);
            dream_sg_rb2.setTextSize(15);
            dream_sg_rb3.setTextSize(18);
        }

        fragmentTransaction.add(R.id.dream_layout_content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.show(fragment);

        fragmentTransaction.commit();
        // shownFragment always holds the visible child so the next switch knows which one to hide.
        shownFragment = fragment;

        dream_sg_rg.setOnCheckedChangeListener(tabChangeListener);
    }


    /**
     * Picks the child for the checked tab (cached or new), adds it if needed, shows it, hides the
     * previous one, and records it as shownFragment.
     */
    private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Covers a tab change that arrives before setDefault has set the manager.
            if (fragmentManager==null){
                fragmentManager=getChildFragmentManager();
            }
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (checkedId) {

                case R.id.dream_sg_rb1:
                    if (!mFrags.containsKey(0)) {
                        fragment = DreamSquareFragment.newInstance();
                        mFrags.put(0, fragment);
                    } else {
                        fragment = mFrags.get(0);
                    }

                    dream_sg_rb1.setTextSize(18);
                    dream_sg_rb2.setTextSize(15);
                    dream_sg_rb3.setTextSize(15);
                    break;

                case R.id.dream_sg_rb2:
                    if (!mFrags.containsKey(1)) {
                        fragment = MyDreamFragment.newInstance();
                        mFrags.put(1, fragment);
                    } else {

                        // A flag of 2 replaces the cached my dream child with a new instance.
                        // Resetting the flag to 1 makes later visits reuse that instance.
                        if (TBConstants.instance().IS_REFRESH_MYDREAM == 2) {
                            fragment = MyDreamFragment.newInstance();
                            mFrags.put(1, fragment);
                            TBConstants.instance().IS_REFRESH_MYDREAM = 1;
                        } else {
                            fragment = mFrags.get(1);
                        }
                    }

                    dream_sg_rb1.setTextSize(15);
                    dream_sg_rb2.setTextSize(18);
                    dream_sg_rb3.setTextSize(15);
                    break;

                case R.id.dream_sg_rb3:
                    if (!mFrags.containsKey(2)) {
                        fragment = GrowupCoinFragment.newInstance();
                        mFrags.put(2, fragment);
                    } else {

                        // Same rule as the my dream tab, driven by IS_REFRESH_GROWTHCOIN.
                        if (TBConstants.instance().IS_REFRESH_GROWTHCOIN == 2) {
                            fragment = GrowupCoinFragment.newInstance();
                            mFrags.put(2, fragment);
                            TBConstants.instance().IS_REFRESH_GROWTHCOIN = 1;
                        } else {
                            fragment = mFrags.get(2);
                        }
                    }
                    dream_sg_rb1.setTextSize(15);
                    dream_sg_rb2.setTextSize(15);
                    dream_sg_rb3.setTextSize(18);
                    break;

                default:
                    break;
            }

            // A first-time or rebuilt child is not yet known to the manager and must be added.
            // Cached children only need show.
            if (!fragmentManager.getFragments().contains(fragment)) {
                fragmentTransaction.add(R.id.dream_layout_content, fragment);
            }
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(fragment);

            // Reselecting the visible child skips the hide, so it is not hidden and shown in one
            // transaction.
            if (shownFragment != fragment) {
                fragmentTransaction.hide(shownFragment);
            }
            // Lets the switch go through even when it is requested after the host saved its state;
            // that change may not survive a state restore.
            fragmentTransaction.commitAllowingStateLoss();
            shownFragment = fragment;

        }
    };



    /**
     * Otto event: tag 1 selects my dream and tag 2 selects growth coin; other tags are ignored.
     * setChecked goes through tabChangeListener only if the button was not already checked.
     */
    @Subscribe
    public void doDreamCheck(DreamClazzCheckEvent event) {

        if (event.getTag() == 1){
            dream_sg_rb2.setChecked(true);
        }else if(event.getTag() == 2){
            dream_sg_rb3.setChecked(true);
        }
    }


}
