/*
 * Shows a list of pictures in a swipeable pager, starting at the position passed in the arguments,
 * with an index label kept in step with the selected page. initDatas reads the shared list and the
 * start position, and configViews builds the adapter over that list, so initDatas must have run
 * before configViews. Each page is a PhotoView that Glide fills from the download URL plus the
 * item's path.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.tencent.sagosim.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Full-screen viewer for the pictures PictureFragment stored in StaticData, opened at the tapped
 * position; swiping moves to the neighbours.
 */
public class PictureDetailFragment extends SimpleFragment {

    @Bind(R.id.picture_detail_viewpager)
    ViewPager viewPager;
    @Bind(R.id.picture_detail_index)
    TextView indexText;

    private List<PictureBeanData> filebeans;
    private int position;

    /**
     * The position travels in the arguments bundle, so it survives the system recreating the
     * fragment.
     */
    public static SupportFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        PictureDetailFragment fragment = new PictureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_picture_detail;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void initDatas() {
        // PictureFragment stores the list right before it posts this fragment.
        filebeans = StaticData.getFilebeans();
        // getArguments() is filled only by newInstance; a fragment created another way has no
        // arguments here.
        position = getArguments().getInt("position");
    }

    @Override
    protected void configViews() {
        viewPager.setAdapter(new PictureDetailAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When the start position is 0 the pager is already there and onPageSelected does not
        // fire, so the label is also set directly.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    /**
     * Shows "3/10" for the third of ten pictures.
     */
    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + filebeans.size());
    }

    class PictureDetailAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return filebeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so a view matches its page by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent: instantiateItem adds it to the container itself, and
            // destroyItem removes that same view.
            PhotoView photoView = (PhotoView) View.inflate(container.getContext(), R.layout.item_picture_detail, null);
            // The full picture, where the grid shows the thumbnail.
            Glide.with(container.getContext()).load(ApiConstants.PICTURE_DOWNLOAD_URL + filebeans.get(position).getUrl())
                    .placeholder(R.drawable.list_pic_background)
                    .error(R.mipmap.list_pic_error).into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
