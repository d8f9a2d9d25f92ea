/*
 * Shows a four-page swipeable guide whose last page carries an entry button, with a row of four
 * dot indicators kept in step with the current page. initView builds the pages and must run before
 * setOnClick, which wires the dots and the page listener to the views that initView found. Swiping
 * to a page and tapping a dot both end in the same dot and visibility updates. Tapping the entry
 * button records a first-run flag and moves on to the login choice screen. A Handler also routes a
 * message with what 0 to a main screen when a chat id is stored, or to the login choice screen
 * otherwise.
 */
package com.braredex.smartlockservant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braredex.smartlockservant.AppContext;
import com.braredex.smartlockservant.Config;
import com.braredex.smartlockservant.R;
import com.braredex.smartlockservant.ui.activity.adapter.ViewPagerAdapter;
import com.braredex.smartlockservant.ui.activity.base.BaseActivity;
import com.braredex.smartlockservant.ui.activity.boss.BossMainActivity;

import java.util.ArrayList;
import java.util.List;

public class WecomeActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vpWelcome;
    private List<View> list;
    /**
     * Background drawable for each guide page, indexed by page position; its four entries match
     * the four pages built in initView and the four dots.
     */
    private int[] imgs = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4};
    /**
     * ivCome lives inside the last inflated page, not in the activity layout; the four ivWelcome
     * views are the page indicator dots.
     */
    private ImageView ivCome, ivWelcome01, ivWelcome02, ivWelcome03, ivWelcome04;
    /**
     * Container that is shown on pages 0 to 2 and hidden on the last page.
     */
    private LinearLayout linWelcome;
    private ViewPagerAdapter adapter;


    @Override
    protected boolean hasToolBar() {
        return false;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wecome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before setOnClick, because setOnClick dereferences the dot views and
        // the pager that initView assigns.
        initView();
        setOnClick();
    }

    private void initView() {
        vpWelcome = (ViewPager) findViewById(R.id.vpWelcome);
        ivWelcome01 = (ImageView) findViewById(R.id.ivWelcome01);
        ivWelcome02 = (ImageView) findViewById(R.id.ivWelcome02);
        ivWelcome03 = (ImageView) findViewById(R.id.ivWelcome03);
        ivWelcome04 = (ImageView) findViewById(R.id.ivWelcome04);
        linWelcome = (LinearLayout) findViewById(R.id.linWelcome);
        list = new ArrayList<View>();
        // Builds one page per entry of imgs; the bound 4 must stay equal to imgs.length, or
        // imgs[i] goes out of range.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.welcome_item, null);
            // Only the last page shows the entry button, so ivCome is looked up only when i is 3.
            if (i == 3) {
                ivCome = (ImageView) view.findViewById(R.id.ivCome);
                ivCome.setVisibility(View.VISIBLE);
            }
            view.setBackgroundResource(imgs[i]);
            list.add(view);
        }
        // ivCome is non-null here only because the loop reached i == 3; shortening the loop would
        // make this line throw.
        ivCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the first-run flag as the string "1" before leaving, and finish then
                // removes the guide from the back stack so Back does not return to it.
                AppContext.setProperty(Config.ISONECOME, "1");
                startActivity(new Intent(getApplicationContext(),
                        LoginByChoiseActivity.class));
                finish();
            }
        });
        // The adapter receives the same list, so page index i maps to list entry i and to dot i.
        adapter = new ViewPagerAdapter(list);
        vpWelcome.setAdapter(adapter);
    }

    private void setOnClick() {
        ivWelcome01.setOnClickListener(this);
        ivWelcome02.setOnClickListener(this);
        ivWelcome03.setOnClickListener(this);
        ivWelcome04.setOnClickListener(this);
        vpWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is lit per position. For example, swiping to position 2 lights
                // the third dot, dims the rest and keeps linWelcome visible, while position 3
                // hides linWelcome.
                switch (position) {
                    case 0:
                        ivWelcome01.setImageResource(R.drawable.dot_light);
                        ivWelcome02.setImageResource(R.drawable.dot_dim);
                        ivWelcome03.setImageResource(R.drawable.dot_dim);
                        ivWelcome04.setImageResource(R.drawable.dot_dim);
                        linWelcome.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ivWelcome01.setImageResource(R.drawable.dot_dim);
                        ivWelcome02.setImageResource(R.drawable.dot_light);
                        ivWelcome03.setImageResource(R.drawable.dot_dim);
                        ivWelcome04.setImageResource(R.drawable.dot_dim);
                        linWelcome.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ivWelcome01.setImageResource(R.drawable.dot_dim);
                        ivWelcome02.setImageResource(R.drawable.dot_dim);
                        ivWelcome03.setImageResource(R.drawable.dot_light);
                        ivWelcome04.setImageResource(R.drawable.dot_dim);
                        linWelcome.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivWelcome01.setImageResource(R.drawable.dot_dim);
                        ivWelcome02.setImageResource(R.drawable.dot_dim);
                        ivWelcome03.setImageResource(R.drawable.dot_dim);
                        ivWelcome04.setImageResource(R.drawable.dot_light);
                        linWelcome.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Mirrors onPageSelected for a tapped dot, then moves the pager; when the page really
        // changes, the pager's onPageSelected runs too and repeats the same updates.
        switch (v.getId()) {
            case R.id.ivWelcome01:
                ivWelcome01.setImageResource(R.drawable.dot_light);
                ivWelcome02.setImageResource(R.drawable.dot_dim);
                ivWelcome03.setImageResource(R.drawable.dot_dim);
                ivWelcome04.setImageResource(R.drawable.dot_dim);
                linWelcome.setVisibility(View.VISIBLE);
                vpWelcome.setCurrentItem(0);
                break;
            case R.id.ivWelcome02:
                ivWelcome01.setImageResource(R.drawable.dot_dim);
                ivWelcome02.setImageResource(R.drawable.dot_light);
                ivWelcome03.setImageResource(R.drawable.dot_dim);
                ivWelcome04.setImageResource(R.drawable.dot_dim);
                linWelcome.setVisibility(View.VISIBLE);
                vpWelcome.setCurrentItem(1);
                break;
            case R.id.ivWelcome03:
                ivWelcome01.setImageResource(R.drawable.dot_dim);
                ivWelcome02.setImageResource(R.drawable.dot_dim);
                ivWelcome03.setImageResource(R.drawable.dot_light);
                ivWelcome04.setImageResource(R.drawable.dot_dim);
                linWelcome.setVisibility(View.VISIBLE);
                vpWelcome.setCurrentItem(2);
                break;
            case R.id.ivWelcome04:
                ivWelcome01.setImageResource(R.drawable.dot_dim);
                ivWelcome02.setImageResource(R.drawable.dot_dim);
                ivWelcome03.setImageResource(R.drawable.dot_dim);
                ivWelcome04.setImageResource(R.drawable.dot_light);
                linWelcome.setVisibility(View.GONE);
                vpWelcome.setCurrentItem(3);
                break;

            default:
                break;
        }

    }

    /**
     * Handler bound to the looper of the thread that creates the activity; only what 0 is acted
     * on, and every other value falls through to the default branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String chat_ID = AppContext.getProperty("chat_id");
                    // A stored chat id is taken as a signed-in user; the "is_boss_login" property
                    // equal to "true" then picks the boss main screen over the regular one.
                    if (chat_ID != null) {
                        Intent intent = new Intent();
                        if(AppContext.getProperty("is_boss_login").equals("true")){
                            intent.setClass(getApplicationContext(),
                                    BossMainActivity.class);
                        }else{
                            intent.setClass(getApplicationContext(), MainActivity.class);
                        }
                        startActivity(intent);


                    } else {
                        // With no chat id the user is sent to the login choice screen. Unlike the
                        // ivCome path, finish is not called here.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginByChoiseActivity.class);
                        startActivity(intent);

                    }
                    break;

                default:
                    break;
            }
        }
    };

}
