/*
 * Builds its views in code: a black FrameLayout holding a full-size ViewPager with a page counter
 * laid over its bottom edge. startImageList packs the picture strings and the start index into the
 * intent, and onCreate reads them back. The inner adapter makes one ImageView per page, loads the
 * string through Glide, and removes the view when the pager discards the page. A page-change
 * listener and a direct call after setup keep the counter in step with the pager.
 */
package com.norterix.fruitsEStore.widget.viewbigimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.util.ArrayList;

/**
 * Full-screen pictures on black, one per page, starting at the given one, with "n/m" at the
 * bottom. A tap on a picture closes the screen.
 */
public class ViewBigImageActivity extends AppCompatActivity {

    /**
     * startImageList writes these keys and onCreate reads them, so both sides must use the same
     * strings.
     */
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_IMAGE_LIST = "imageList";

    private ArrayList<String> mImageList;
    private TextView mTvIndex;

    /**
     * options are the activity options for the start, and may be null.
     */
    public static void startImageList(Context context, int position, ArrayList<String> imageList, Bundle options) {
        Intent intent = new Intent(context, ViewBigImageActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_IMAGE_LIST, imageList);
        // A context that is not an Activity has no task to start into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
        // A missing list becomes an empty one, so getCount and showIndex never see null; the pager
        // then has no pages and the counter is blank.
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Clamps the index into the list, e.g. 7 with 3 pictures gives min(7, 2) = 2. With an
        // empty list, min gives -1 and max lifts it to 0.
        position = Math.max(0, Math.min(position, mImageList.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTvIndex = new TextView(this);
        mTvIndex.setTextColor(Color.WHITE);
        mTvIndex.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = CommonUtil.dpToPx(this, 24);
        root.addView(mTvIndex, indexParams);
        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager does not report a page that is already current, for example page 0 on a new
        // adapter, so the counter is set directly below.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Counts from one for display, e.g. position 0 of 3 shows "1/3".
        mTvIndex.setText(mImageList.isEmpty() ? "" : (position + 1) + "/" + mImageList.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // whole test.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ViewBigImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide.with on the activity ties the load to the activity's lifecycle.
            Glide.with(ViewBigImageActivity.this).load(mImageList.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
