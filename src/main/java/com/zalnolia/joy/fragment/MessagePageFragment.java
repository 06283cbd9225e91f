/*
 * Shows one page of messages, filtered by the state read from its arguments, as a list that
 * supports pull-to-refresh and load-more. Refresh and load-more both call the same loader with a
 * loadMore flag. Results come back through didLoadMessagesSuccess or didLoadMessagesFail, which
 * edit the messages list that the adapter wraps. Tapping an item forwards through ForwardCenter.
 * On the unread page, a tap also asks the state model to mark the message read, and a successful
 * change reloads this page and the registered read page. Instances must come from newInstance,
 * because onInitView reads the state from the arguments.
 */
package com.zalnolia.joy.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.adapter.MessageAdapter;
import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.listener.MessageModelListener;
import com.zalnolia.joy.data.listener.MessageStateListener;
import com.zalnolia.joy.data.network.MessageModel;
import com.zalnolia.joy.data.network.MessageStateModel;
import com.zalnolia.joy.manager.ForwardCenter;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.zalnolia.joy.view.MyRecyclerView;
import com.zalnolia.joy.view.RecycleViewDivider;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tiantian.joy.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePageFragment extends BaseFragment implements MessageModelListener,MessageStateListener,MessageAdapter.OnItemClickListener {

    /**
     * Bundle key that newInstance writes the state under and onInitView reads it back from.
     */
    public static final String MESSAGE_STATE = "message_state";

    /**
     * State this page lists; it is sent with every load and compared with MESSAGE_STATE_UNREAD on
     * a tap.
     */
    private int state;

    private View       rootView;
    private MyRecyclerView messageView;
    /**
     * Shared with messageAdapter: a refresh clears it, and both refresh and load-more append to
     * it, so the wrapper must be notified after each change.
     */
    private List<Message> messages;
    private MessageAdapter messageAdapter;
    private RecyclerAdapterWithHF messageAdapterWithHF;

    /**
     * Its load callbacks come back to this fragment's didLoadMessages methods.
     */
    private MessageModel dataService=new MessageModel(this);

    /**
     * Its callbacks come back to this fragment's didMessageState methods.
     */
    private MessageStateModel stateService=new MessageStateModel(this);

    /**
     * Keyed by the state as a string; a later newInstance for the same state replaces the earlier
     * entry, and a fragment leaves it when it is destroyed.
     */
    private static Map<String, MessagePageFragment> fragments = new HashMap<>();

    public static MessagePageFragment newInstance(int state) {
        L.d("MessagePageFragment.newInstance(%s)", state);
        MessagePageFragment f = new MessagePageFragment();
        //1、传值采用bundle
        Bundle b = new Bundle();
        b.putInt(MESSAGE_STATE,state);
        f.setArguments(b);
        // Registered so that didMessageStateSuccess on any page can find the read page.
        fragments.put(String.valueOf(state), f);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInitView(inflater);
        // Must follow onInitView, which creates messageView.
        onAutoRefresh();
        return rootView;
    }

    protected void onInitView(LayoutInflater inflater) {

        // Without arguments set by newInstance, getArguments() returns null and this line throws.
        state = getArguments().getInt(MESSAGE_STATE);

        rootView=inflater.inflate(R.layout.fragment_message_page,null);

        messageView = (MyRecyclerView) rootView.findViewById(R.id.rv_message);

        messageView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Builds the list, the adapter and its header/footer wrapper only when the view has no
        // adapter; the wrapper is what gets notified later.
        if(messageView.getAdapter()==null)
        {
                messages = new ArrayList<>();
                messageAdapter = new MessageAdapter(getActivity(), messages);
                messageAdapter.setOnItemClickListener(this);
                messageAdapterWithHF=new RecyclerAdapterWithHF(messageAdapter);
                messageView.setAdapter(messageAdapterWithHF);

        }
        messageView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.message_item_divider));
        // Pulling down starts onRefresh, and the view itself decides whether the pull is allowed.
        messageView.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return messageView.checkCanDoRefresh(frame,content,header);
            }
        });

        // Reaching the end of the list asks for the next page.
        messageView.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
    }

    protected void onAutoRefresh()
    {
        // The loading view shows at once, and the refresh starts 200 ms later through autoRefresh,
        // which reaches onRefresh via the PtrHandler.
        messageView.showLoadingView();
        messageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageView.autoRefresh(false);
            }
        },200);
    }
    protected void onRefresh(){

        // false asks for the first page, which replaces the list.
        dataService.loadMessagesByState(state,getUserId(),false);

    }
    protected void onLoadMore(){

        // true asks for the next page, which is appended.
        dataService.loadMessagesByState(state,getUserId(),true);

    }

    @Override
    public void didLoadMessagesStart(MessageModel handler) {

    }
    @Override
    public void didLoadMessagesSuccess(MessageModel handler,List<Message> messages,boolean loadMore) {
        L.d("MessagePageFragment.didLoadMessagesSuccess");
        try {

            // A null or empty page is taken as the end: for example, a load-more that returns 0
            // items calls loadMoreComplete(false) and disables load-more but keeps the items
            // already shown.
            boolean hasMore=messages!=null&&messages.size()>0;

            if(loadMore)
            {
                messageView.loadMoreComplete(hasMore);
            }
            else
            {
                messageView.refreshComplete();
                // Clearing before the addAll below makes a refresh replace the list rather than
                // append to it.
                this.messages.clear();
            }
            messageView.setLoadMoreEnable(hasMore);
            messageView.hideLoadingView();
            // The no-data view is shown only for an empty refresh.
            if(!loadMore&&!hasMore){
                messageView.showLoadNoDataView();
            }
            this.messages.addAll(messages);
            if(messageView.getAdapter()==null)
            {
                messageAdapter = new MessageAdapter(getActivity(), this.messages);
                messageAdapter.setOnItemClickListener(this);
                messageAdapterWithHF=new RecyclerAdapterWithHF(messageAdapter);
                messageView.setAdapter(messageAdapterWithHF);

            }
            // The wrapper is notified rather than messageAdapter so its header and footer stay in
            // step.
            messageAdapterWithHF.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void didLoadMessagesFail(MessageModel handler,int errorCode,String errorMsg) {
        messageView.showLoadFailedView();
        // The page-invalid code ends load-more without a toast; any other code shows the server
        // message, and the failed view is shown in both cases.
        if(errorCode==AppConstants.ERROR_CODE_PAGE_INVALID) {
            messageView.loadMoreComplete(false);
        }
        else{
            UIUtil.showToast(getActivity(),errorMsg);
        }
    }

    @Override
    public void didMessageStateStart(MessageStateModel handler) {

    }
    /**
     * The message has changed state, so this page reloads, and so does the page of read messages
     * when it was created through newInstance.
     */
    @Override
    public void didMessageStateSuccess(MessageStateModel handler,String messageId) {
        onRefresh();
        // also refresh the page of read messages
        MessagePageFragment readFragment=fragments.get(String.valueOf(AppConstants.MESSAGE_STATE_READ));
        if(readFragment!=null)
            readFragment.onRefresh();
    }
    @Override
    public void didMessageStateFail(MessageStateModel handler,int errorCode,String errorMsg) {

    }

    @Override
    public void onItemClick(View v,Message message) {
        // Forwarding happens for every state; only the unread page also changes state.
        ForwardCenter.getInstance(getActivity()).forward(message.getForwardType(),message.getForwardData());
        // unread messages get marked as read when opened
        if(state==AppConstants.MESSAGE_STATE_UNREAD){
            stateService.setMessageRead(message.getFullname(),getUserId());
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // messageAdapter is created in onInitView, so these lifecycle calls depend on the view
        // having been built.
        messageAdapter.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        messageAdapter.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing by value drops only this instance, so a newer fragment registered under the
        // same state stays.
        fragments.values().remove(this);
        super.onDestroy();
    }
}
