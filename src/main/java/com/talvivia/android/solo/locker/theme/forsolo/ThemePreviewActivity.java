/*
 * Full-screen viewer that pages through the same two preview images as the main screen, starting
 * at the index extra, or 0 when it is absent. Tapping any image closes it. The adapter inflates a
 * fresh page on every instantiateItem and removes the given object in destroyItem, with no
 * caching.
 */
package com.talvivia.android.solo.locker.theme.forsolo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;

public class ThemePreviewActivity extends Activity {
    private ThemePreviewAdapter pagerAdapter;
    private ViewPager themePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_theme_preview);
        themePager = findViewById(R.id.theme_pager);
        pagerAdapter = new ThemePreviewAdapter();
        themePager.setAdapter(pagerAdapter);
        // ViewPager.setCurrentItem clamps an out-of-range index into 0 to getCount() minus 1.
        int index = getIntent().getIntExtra("index", 0);
        themePager.setCurrentItem(index);
    }

    private class ThemePreviewAdapter extends PagerAdapter {
        private final int[] previewImages = new int[]{
                R.drawable.preview,
                R.drawable.preview1,
        };

        @Override
        public int getCount() {
            return previewImages.length;
        }

        /**
         * Uses the older View-typed overload and casts the container to ViewPager to add the page.
         * The returned view is the key that isViewFromObject and destroyItem compare against.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            LayoutInflater inflate = LayoutInflater.from(ThemePreviewActivity.this);
            View pageView = inflate.inflate(R.layout.theme_preview, null);

            ImageView pageImg = pageView.findViewById(R.id.page_preview_item_img);
            pageImg.setImageResource(previewImages[position]);
            pageImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page closes the viewer and returns to the screen beneath.
                    finish();
                }
            });
            ((ViewPager) container).addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
