/*
 * Hosts a three-page tabbed screen for the friend features. A ViewPager, backed by an inner
 * FragmentPagerAdapter, holds the friend list, invite and location-request fragments, and the
 * TabLayout takes its tab labels from the adapter's titles. onCreate reads the "from" extra first
 * because setupViewPager uses it to open the invite page for deep links. It then themes the header
 * and the title from two separate configuration sources. Leaving through the back icon or the back
 * key sets the static EmkitMapUtility.from marker before the activity finishes.
 */
package com.alnovex.mapsmanager.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.alnovex.emvenue.utils.EmvenueUtility;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.fragments.FriendlistFragment;
import com.alnovex.mapsmanager.fragments.InviteFriendsFragment;
import com.alnovex.mapsmanager.fragments.RequestFriendFragment;
import com.alnovex.mapsmanager.utils.EmkitMapUtility;
import com.lanmefen.utils.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class EmkitMapFriendsTabActivity extends FragmentActivity{

    Context mContext=null;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    TextView titleText;
    ImageView backIcon,invite_image;
    String from;
    RelativeLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emkit_fmf_activity_friend);
        mContext = this;


        from = getIntent().getStringExtra("from");

        // Set before setupViewPager, so the domain is in place before the pager's fragments are
        // created.
        FacebookSdk.setFacebookDomain(getString(R.string.facebook_domain));
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);



        tabLayout = findViewById(R.id.tabs);
        // Builds its tabs from the adapter already set on the pager, one per page, each labelled
        // by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        headerLayout = findViewById(R.id.header_layout);
        titleText =(TextView) findViewById(R.id.title_textView);
        backIcon = (ImageView)findViewById(R.id.back_icon);
        invite_image = findViewById(R.id.invite_image);
        titleText.setText(getResources().getString(R.string.findafriendtext));

        if (EmkitInitMaster.getInstance(this).getAppearanceConfig() != null) {
            EmkitAppearanceConfig config = EmkitInitMaster.getInstance(this).getAppearanceConfig();

            // Color.parseColor throws IllegalArgumentException for text it cannot parse, and only
            // null and empty values are screened out here.
            if (config.getPrimaryColor() != null && config.getPrimaryColor().length() > 0) {
                headerLayout.setBackgroundColor(Color.parseColor(config.getPrimaryColor()));
            }

        }


        // The title colour comes from EmvenueUtility, not from the appearance config that colours
        // the header.
        if (EmvenueUtility.getInstance(this).getPrimaryTextColor() != null &&
                !EmvenueUtility.getInstance(this).getPrimaryTextColor().equalsIgnoreCase("")) {
            titleText.setTextColor(Color.parseColor(EmvenueUtility.getInstance(this).getPrimaryTextColor()));
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // A limit of 3 is at least the page count minus one (3 - 1 = 2), so all three fragments
        // stay attached while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);

        changeTabsFont();
    }
    /**
     * Walks each tab view inside the TabLayout's first child, which holds the tab strip, and
     * inspects every child view of each tab.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // Tab text views keep their default typeface.
                }
            }

        }
    }


    /**
     * Pages are added in display order: index 0 is the friend list, 1 the invite list and 2 the
     * location request. The deep-link branch depends on index 1 being the invite page.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FriendlistFragment(), getResources().getString(R.string.emkit_fmf_friendslist));
        adapter.addFragment(new InviteFriendsFragment(), getResources().getString(R.string.emkit_fmf_invitelist));
        adapter.addFragment(new RequestFriendFragment(), getResources().getString(R.string.emkit_fmf_reqlocation));
        viewPager.setAdapter(adapter);

        if (from != null && from.equals("deeplink")) {
            Logger.i("setupViewPager","deeplink is going");
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so page
     * i's fragment and title share index i. getCount reads the fragment list size, so pages must
     * be added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Static marker on EmkitMapUtility, set on every back exit, including the back icon, which
        // routes through this method.
        EmkitMapUtility.from = "Friends";

        Logger.i("TABACTIVITY", "onBackPressed getBackStackEntryCount" +
                getSupportFragmentManager().getBackStackEntryCount());


        // finish closes the activity even when super.onBackPressed only popped a fragment
        // back-stack entry.
        finish();

    }

}
