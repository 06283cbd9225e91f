/*
 * Shows a pull-to-refresh list of sections, split into the user's subscribed sections and a
 * pageable list of all sections, and lets the user subscribe or unsubscribe. SectionModel loads
 * pages and calls back into updateSections, which refills the two lists the adapter was built on
 * and updates the refresh and load-more state. SectionActionModel sends subscription changes, and
 * each success reloads the first page. Resuming or being shown again after a login change also
 * reloads, and isAutoRefreshing keeps a second automatic refresh from being scheduled while one is
 * pending.
 */
package com.zalnolia.joy.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.adapter.SectionAdapter;
import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.SectionActionModelListener;
import com.zalnolia.joy.data.listener.SectionModelListener;
import com.zalnolia.joy.data.network.SectionActionModel;
import com.zalnolia.joy.data.network.SectionModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.ListUtil;
import com.zalnolia.joy.utils.UIUtil;
import com.zalnolia.joy.view.MyRecyclerView;
import com.zalnolia.joy.view.RecycleViewDivider;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tiantian.joy.android.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class FollowedFragment extends BaseMainFragment implements SectionModelListener, SectionAdapter.OnSubscribeClickListener,SectionActionModelListener {

	/**
	 * Created in onCreate, so it exists before onCreateView starts the first load.
	 */
	protected SectionModel dataService;
	private MyRecyclerView sectionView;

	/**
	 * Both lists are handed to the adapter by reference, so they are cleared and refilled in place
	 * rather than reassigned.
	 */
	private List<Section> subscribedSections;
	private List<Section> allSections;
	private SectionAdapter sectionAdapter;
	private RecyclerAdapterWithHF sectionAdapterWithHF;
	/**
	 * Set when an automatic refresh is scheduled; cleared when a load succeeds or fails.
	 */
	private boolean isAutoRefreshing;
	private View rootView;
	protected SectionActionModel actionService;
	/**
	 * The last login state seen; onResume and onHiddenChanged compare against it to reload after
	 * a login or logout.
	 */
	protected boolean wasLogined = isLogined();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataService = new SectionModel(this);
		actionService = new SectionActionModel(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views must exist before onAutoRefresh, which uses sectionView.
		onInitView(inflater);
		onAutoRefresh();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// wasLogined is updated only after the reload is requested; onHiddenChanged repeats this
		// check for when the fragment is shown again rather than resumed.
		if (isLogined() != wasLogined) {
			onRefresh();
			wasLogined = isLogined();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isLogined() != wasLogined) {
				onRefresh();
				wasLogined = isLogined();
			}
		}
	}


	protected void onInitView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_followed, null);
		sectionView = (MyRecyclerView)rootView.findViewById(R.id.rv_section);
		sectionView.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (sectionView.getAdapter() == null) {
			subscribedSections = new ArrayList<Section>();
			allSections = new ArrayList<Section>();
			sectionAdapter = new SectionAdapter(getActivity(),subscribedSections, allSections);
			sectionAdapter.setOnSubscribeClickListener(this);
			sectionAdapterWithHF = new RecyclerAdapterWithHF(sectionAdapter);
			sectionView.setAdapter(sectionAdapterWithHF);
		}
		// The sticky header decoration reads headers from the inner sectionAdapter, not from the
		// header/footer wrapper.
		sectionView.addItemDecoration(new StickyRecyclerHeadersDecoration(sectionAdapter));
		sectionView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.comment_item_divider));
		// Pull-to-refresh and load-more both end in dataService.loadSections, with loadMore false
		// or true.
		sectionView.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				onRefresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				return sectionView.checkCanDoRefresh(ptrFrameLayout, content, header);
			}
		});
		sectionView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				onLoadMore();
			}
		});
	}

	protected void onAutoRefresh() {
		if(!isAutoRefreshing){
			// The loading view shows at once; the refresh itself is posted to the view's queue 200
			// ms later.
			sectionView.showLoadingView();
			sectionView.postDelayed(new Runnable() {
				@Override
				public void run() {
					sectionView.autoRefresh(true);
				}
			}, 200);
			isAutoRefreshing = true;
		}
	}

	protected void onRefresh() {
		dataService.loadSections(getUserId(), false);
	}

	protected void onLoadMore() {
		dataService.loadSections(getUserId(), true);
	}

	public void updateSections(List<Section> sections, List<Section> subscribedSections, boolean loadMore){
		try {
			isAutoRefreshing = false;
			// hasMore is true when either list in the reply has entries, so a load-more reply with
			// no new sections but a non-empty subscribed list keeps load-more on. E.g. a refresh
			// with 2 subscribed and 10 sections clears both lists, refills them to 2 and 10 and
			// enables load-more; a later page with 0 and 0 disables it.
			boolean hasSub = !ListUtil.isEmpty(subscribedSections);
			boolean hasAll = !ListUtil.isEmpty(sections);
			boolean hasMore = hasSub || hasAll;
			if (loadMore) {
				sectionView.loadMoreComplete(hasMore);
			} else {
				sectionView.refreshComplete();
				this.subscribedSections.clear();
				allSections.clear();
			}
			sectionView.hideLoadingView();
			sectionView.setLoadMoreEnable(hasMore);
			// Subscribed sections are replaced only on refresh; load-more pages only append to
			// allSections.
			if (!loadMore&&hasSub) {
				this.subscribedSections.addAll(subscribedSections);
			}
			if (hasAll) {
				allSections.addAll(sections);
			}
			// Builds the adapter over the same two lists if the view has none yet.
			if(sectionView.getAdapter() == null){
				sectionAdapter = new SectionAdapter(getActivity(),this.subscribedSections, allSections);
				sectionAdapter.setOnSubscribeClickListener(this);
				sectionAdapterWithHF = new RecyclerAdapterWithHF(sectionAdapter);
				sectionView.setAdapter(sectionAdapterWithHF);
			}
			// The wrapper is notified because it is the adapter the RecyclerView holds.
			sectionAdapterWithHF.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  	@Override
	public void didLoadSectionsStart(SectionModel handler) {
		sectionView.showLoadingView();
	}

	@Override
	public void didLoadSectionsSuccess(SectionModel handler,List<Section> sections, List<Section> followedSections,boolean loadMore) {
		updateSections(sections, followedSections, loadMore);
	}

	@Override
	public void didLoadSectionsFail(SectionModel handler, int errorCode, String errorMsg) {
		// Clearing the flag lets a later onAutoRefresh schedule again.
		isAutoRefreshing = false;
		sectionView.showLoadFailedView();
		// "No more pages" only ends load-more without a toast; every other failure shows the
		// server message.
		if(errorCode == AppConstants.ERROR_CODE_PAGE_INVALID){
			sectionView.loadMoreComplete(false);
		}else{
			UIUtil.showToast(getActivity(), errorMsg);
		}
	}

	@Override
	public void onSubscribeClick(View v, Section section) {
		if(isLogined()){
			// The action is chosen from the section's current subscribed flag; the list is not
			// toggled locally but reloaded by didActionSuccess.
			if(section.getSubscribed()){
				actionService.doSectionAction(UserAction.SECTION_SUBSCRIBE_DELETE,section.getId());
				JoyTrackEventSDK.getInstance().
						trackEvent(JoyTrackEventSDK.EventType.Section, "CancelSubscribe", section);
			}else{
				actionService.doSectionAction(UserAction.SECTION_SUBSCRIBE,section.getId());
				JoyTrackEventSDK.getInstance().
						trackEvent(JoyTrackEventSDK.EventType.Section,"Subscribe", section);
			}
		}else{
			// Signed-out users are sent to the login screen instead, and no action is sent.
			JoySocialSDK.enterLoginCenter(getActivity());
		}

	}


	/*
	 * section action delegate
	 */
	@Override
	public void didActionStart(SectionActionModel handler, UserAction action) {

	}

	@Override
	public void didActionSuccess(SectionActionModel handler,UserAction action, long sectionId) {
		// A first-page reload clears both lists and refills them from the server, picking up the
		// new subscription state.
		onRefresh();
	}

	@Override
	public void didActionFail(SectionActionModel handler,UserAction action, int errorCode, String errorMsg) {

	}
}
