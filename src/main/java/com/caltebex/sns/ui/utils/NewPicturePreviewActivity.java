/*
 * A full-screen, swipeable image pager. It reads a list of URLs from the launching intent, shows
 * one ImageView page per URL, and opens at the requested index. A "current/total" label follows
 * the page that is shown, and tapping any image closes the activity.
 */
package com.caltebex.sns.ui.utils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caltebex.sns.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏图片预览，左右滑动切换，点击图片关闭。
 * 额外数据 "photoList" 的第 0 个元素是整组图片地址（List&lt;String&gt;），"selectPosition" 是先显示的一张。
 */
public class NewPicturePreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_picture_preview);
        // The pager has zero pages if the extra is missing, empty, or its first element is not a
        // List.
        List<String> photos = new ArrayList<>();
        // Read through the char-sequence list accessor, but only element 0 is used: it must itself
        // be a List, and its items become strings through String.valueOf.
        ArrayList<?> wrapped = getIntent().getCharSequenceArrayListExtra("photoList");
        if (wrapped != null && !wrapped.isEmpty() && wrapped.get(0) instanceof List) {
            for (Object url : (List<?>) wrapped.get(0)) {
                photos.add(String.valueOf(url));
            }
        }
        TextView tvIndex = findViewById(R.id.tv_picture_index);
        ViewPager2 viewPager = findViewById(R.id.vp_picture_preview);
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each page is an ImageView built in code that fills the pager.
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Loaded without cropping, so the whole picture is shown.
                GlideUtils.loadDefault(NewPicturePreviewActivity.this, photos.get(position), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The label is 1-based; for example, position 0 of 5 photos shows "1/5".
                tvIndex.setText((position + 1) + "/" + photos.size());
            }
        });
        int selectPosition = getIntent().getIntExtra("selectPosition", 0);
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(selectPosition, false);
        // The label is written here as well, so it is right from the start. For example,
        // selectPosition 2 with 5 photos shows "3/5".
        tvIndex.setText((selectPosition + 1) + "/" + photos.size());
    }
}
