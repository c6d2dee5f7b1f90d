/*
 * Shows the picture URLs passed in the "Picture" extra as a swipeable pager, opening at the
 * "POSITION" index, with a "current/total" counter above it. Each page is a PictureSlideFragment
 * built from one URL. The activity fades in on open and fades out when Back finishes it.
 */
package com.telvaren.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvaren.app.commons.view.IndicatorView;

import java.util.ArrayList;

public class PictureViewerActivity extends AppCompatActivity{

    private IndicatorView mIndicatorView;
    private ViewPager viewPager;

    private TextView mTextView;
    private ArrayList<String> urlList;
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the fade-in applies to this activity's entrance.
        overridePendingTransition(R.anim.middle_fade_in, 0);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_viewer);
        initData();
        initView();
    }
    private void initData() {
        // Both extras come from the broadcast receiver in MiddlePageActivity, and the position
        // defaults to 0.
        urlList = getIntent().getStringArrayListExtra("Picture");
        position =  getIntent().getIntExtra("POSITION",0);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        mTextView = findViewById(R.id.tv_position);

        viewPager.setAdapter(new PictureSlidePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(position);
        // The counter is one-based; for example, position 2 with 5 URLs shows "3/5".
        mTextView.setText((position+1)+"/"+urlList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated while scrolling, using the index of the leftmost visible page during a
                // drag.
                mTextView.setText((position+1)+"/"+urlList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Creates one fragment per URL on demand and saves or drops the fragments as pages leave view.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {
        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PictureSlideFragment.newInstance(urlList.get(position));
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with the fade-out exit and then still passes the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, R.anim.middle_fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
