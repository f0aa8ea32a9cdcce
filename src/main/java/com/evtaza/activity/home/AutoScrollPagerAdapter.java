/*
 * Feeds the home screen's advert slider. Each SliderEntity from the app info becomes a
 * SlideFragment, whose header, body and image URL travel in its arguments bundle. Fragments are
 * created on demand in getItem, and the state pager destroys and restores them as pages move.
 */
package com.evtaza.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.evtaza.R;
import com.evtaza.models.AppInfoModel;
import com.evtaza.utils.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollPagerAdapter extends FragmentStatePagerAdapter {
    private final List<AppInfoModel.SliderEntity> sliders;

    public AutoScrollPagerAdapter(FragmentManager fm, AutoScrollViewPager viewPager, AppInfoModel appInfoModel) {
        // Only the visible page's fragment is moved to the resumed state; the others stay merely
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A missing advert list becomes an empty one, giving a page count of zero.
        sliders = appInfoModel.getSlider() == null ? new ArrayList<>() : appInfoModel.getSlider();
    }

    @Override
    public Fragment getItem(int position) {
        AppInfoModel.SliderEntity slider = sliders.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("header", slider.getHeader());
        bundle.putString("body", slider.getBody());
        bundle.putString("image", slider.getImageurl());
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    /**
     * Kept static with the default constructor so the framework can recreate it. All its data
     * comes from the arguments, which must be set, as getItem does.
     */
    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_slide, container, false);
            ((TextView) view.findViewById(R.id.slide_header)).setText(requireArguments().getString("header"));
            ((TextView) view.findViewById(R.id.slide_body)).setText(requireArguments().getString("body"));
            // A failed image load shows the app icon instead.
            Glide.with(this).load(requireArguments().getString("image")).error(R.drawable.icon)
                    .into((ImageView) view.findViewById(R.id.slide_image));
            return view;
        }
    }
}
