/*
 * Loads the categories of the home collection and shows each one as a tab and page, backed by one
 * HomePageFragment per category. onRefresh saves the current isIRV flag and collection id from
 * AWConfig before requesting categories. The config-update receiver compares against those saved
 * values to decide whether to reload. A successful load replaces the pager adapter with a new one
 * over the returned list, while the start and failure callbacks do nothing.
 */
package com.zalnolia.joy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.AWConfig;
import com.zalnolia.joy.data.entity.Category;
import com.zalnolia.joy.data.listener.CategoryModelListener;
import com.zalnolia.joy.data.network.CategoryModel;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.view.CategoryTabStrip;
import com.tiantian.joy.android.R;

import java.util.List;

public class HomeFragment extends BaseMainFragment implements CategoryModelListener {

	private ViewPager homeViewPager;
	protected CategoryModel dataService;
	/**
	 * Value of AWConfig.isIRV() at the last onRefresh, compared in the broadcast receiver.
	 */
	protected boolean isIRV = AWConfig.isIRV();
	private CategoryTabStrip categoryTabStrip;
	private View rootView;
	private HomePageAdapter homePageAdapter;
	private BroadcastReceiver receiver;

	/**
	 * Collection id used by the last onRefresh.
	 */
	protected long collectionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataService = new CategoryModel(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onInitView(inflater);
		// Categories are requested on each view creation, after the views they fill exist.
		onRefresh();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction(AWConfig.AWCONFIG_UPDATE_ACTION);
		// Reloads only if the flag or collection id changed since the last onRefresh, not on
		// every config update.
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(isIRV != AWConfig.isIRV() || collectionId != getCollectionId()){
					onRefresh();
				}
			}
		};
		// Registered with each view and unregistered when the view goes.
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here stops config updates from calling onRefresh once this view is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDestroyView();
	}

	protected void onInitView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_home, null);
		categoryTabStrip = (CategoryTabStrip)rootView.findViewById(R.id.category_strip);
		homeViewPager = (ViewPager)rootView.findViewById(R.id.vp_home_page);
	}

	protected void onRefresh() {
		isIRV = AWConfig.isIRV();
		L.d("onRefresh %s", isIRV);
		collectionId = getCollectionId();
		dataService.loadCategories(collectionId,getUserId());
	}

	protected long getCollectionId(){
		return  AWConfig.getHomeCollectionId();
	}

	public void updateCategories(List<Category> categories){
		try {
			// A new adapter is built for each load rather than updating the old one; the child
			// fragment manager ties the page fragments to this fragment.
			homePageAdapter = new HomePageAdapter(getChildFragmentManager(),categories);
			homeViewPager.setAdapter(homePageAdapter);
			categoryTabStrip.setViewPager(homeViewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didLoadCategoriesStart(CategoryModel handler) {}

	@Override
	public void didLoadCategoriesSuccess(CategoryModel handler,List<Category> categories) {
		updateCategories(categories);
	}

	@Override
	public void didLoadCategoriesFail(CategoryModel handler, int errorCode, String errorMsg) {}

	public static class HomePageAdapter extends FragmentPagerAdapter {
		private List<Category> categories;

    /**
     * The list is kept by reference, not copied.
     */
    public HomePageAdapter(FragmentManager fm, List<Category> categories) {
      super(fm);
      this.categories = categories;
    }

		@Override
		public CharSequence getPageTitle(int position) {
			String pageTitle = null;
			// Yields null if the list is null or the position is out of range.
			try {
				pageTitle = categories.get(position).getTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pageTitle;
		}

		@Override
		public int getCount() {
			int count = 0;
			// A null list gives a count of 0.
			try {
				count = categories.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}
		
		@Override
		public long getItemId(int position) { 
    	return categories.get(position).getId();   
		}
		
    @Override
    public Fragment getItem(int position) {
			// Returns null when the category at this position cannot be read.
			HomePageFragment itemFragment = null;
			try {
				itemFragment = HomePageFragment.newInstance(categories.get(position).getId(),categories.get(position).getTitle(),categories.get(position).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
      return itemFragment;
    }
  }
}
