package com.zalnolia.joy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalnolia.joy.activity.CategoryPostsActivity;
import com.zalnolia.joy.activity.PostActivity;
import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.activity.UserPostsActivity;
import com.zalnolia.joy.data.entity.MessageForward;
import com.zalnolia.joy.data.listener.MessageForwardListener;
import com.zalnolia.joy.data.network.MessageForwardModel;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForwardCenter implements MessageForwardListener{



    /**
     * Created on first getInstance and shared by every caller.
     */
    public static ForwardCenter instance;

    /**
     * Its forward callbacks return to this shared instance.
     */
    private MessageForwardModel dataService=new MessageForwardModel(this);

    /**
     * Held weakly; each start method checks get() and does nothing once the context is gone.
     */
    private WeakReference<Context> context;

    private ForwardCenter(){

    }

    public static ForwardCenter getInstance(Context context){
        if(instance==null){
            synchronized (ForwardCenter.class){
                if(instance==null){
                    instance=new ForwardCenter();
                }
            }
        }
        // Any different context replaces the stored one, so screens open from the latest caller's
        // context, including for responses that arrive later.
        if(instance.context==null||instance.context.get()!=context){
            instance.context=new WeakReference<>(context);
        }
        return instance;
    }

    public void forward(long forwardType,String forwardData){
        // For example, type 1 with data "123,45" gives postId 123 and commentId 45 and opens post
        // 123.
        String[] datas=forwardData.split(",");
        int length=datas.length;
        if(forwardType<100){
            long postId=Long.valueOf(length>0?datas[0]:"0");
            long commentId=Long.valueOf(length>1?datas[1]:"0");
            forwardPost(postId,commentId);

        }
        else{
            String forwardKey=length>0?datas[0]:"";
            // The key is resolved asynchronously; the loading view below stays until a callback
            // hides it.
            dataService.loadMessageForward(forwardKey);
            if(context.get()!=null){
                UIUtil.showLoadingView(context.get(),context.get().getString(R.string.msg_forward_loading),null);
            }
        }
    }

    private void forwardPost(long postId,long commentId){
        if(context.get()!=null){
              PostActivity.startActivityForId(context.get(),postId);
        }

    }

    private void forwardUser(long userId){
        if(context.get()!=null){
            UserPostsActivity.startActivityForUser(context.get(),userId,UserPostsActivity.USER_PUBLISHED);
        }
    }

    private void forwardSection(long sectionId){
        if(context.get()!=null){
            SectionPostsActivity.startActivityForSection(context.get(),sectionId);
        }

    }

    private void forwardCategory(long categoryId,String title){
        if(context.get()!=null){
            CategoryPostsActivity.startActivityForCategory(context.get(),categoryId,title);
        }
    }

    @Override
    public void didLoadMessageForwardStart(MessageForwardModel handler) {

    }
    @Override
    public void didLoadMessageForwardSuccess(MessageForwardModel handler,List<MessageForward> forwards) {
        L.d("ForwardCenter.didLoadMessageForwardSuccess");
        UIUtil.hideLoadingView();
        // Only the first forward is used; an empty or null list just hides the loading view.
        if(forwards!=null&&forwards.size()>0){
            MessageForward forward=forwards.get(0);
            try {
                String source=null;
                String forwordType=null;
                String sectionId=null;
                String userId=null;
                String postId=null;
                String categoryId=null;
                String title=null;
                String url=forward.getRealForwardData().getUrl().replace("app://","");
                L.d("url (%s) ",url);
                String params[]=url.split("&");
                for(String param:params){
                    if(param==null||param.trim().length()<=0){
                        continue;
                    }
                    String pair[]=param.split("=");
                    // A part without exactly one "=", such as "title=" or "title=a=b", is skipped.
                    if(pair==null||pair.length!=2){
                        continue;
                    }
                    String k=pair[0].trim(),v=pair[1].trim();
                    if(TextUtils.equals("source",k)){
                        source=v;
                    }else if(TextUtils.equals("forwardtypeinapp",k)){
                        forwordType=v;
                    }
                    else if(TextUtils.equals("sectionid",k)){
                        sectionId=v;
                    }
                    else if(TextUtils.equals("userid",k)){
                        userId=v;
                    }
                    else if(TextUtils.equals("storyid",k)){
                        postId=v;
                    }
                    else if(TextUtils.equals("categoryid",k)){
                        categoryId=v;
                    }
                    else if(TextUtils.equals("title",k)){
                        title=v;
                    }
                }
                // Any other source, or an unmatched type, opens nothing.
                if(TextUtils.equals("joy",source)){
                    if(TextUtils.equals("section",forwordType))
                    {
                        // A missing id reaches Long.valueOf as null and throws
                        // NumberFormatException, which the catch below prints.
                        forwardSection(Long.valueOf(sectionId));
                    }
                    else if(TextUtils.equals("user",forwordType))
                    {
                        forwardUser(Long.valueOf(userId));
                    }
                    else if(TextUtils.equals("discuss",forwordType))
                    {
                        // Comment id 0 is passed for discuss links.
                        forwardPost(Long.valueOf(postId),0);
                    }else if(TextUtils.equals("category",forwordType))
                    {
                        forwardCategory(Long.valueOf(categoryId),title);
                    }
                }

            }
            catch(Exception e){
                e.printStackTrace();

            }
        }
    }
    @Override
    public void didLoadMessageForwardFail(MessageForwardModel handler,int errorCode,String errorMsg) {
                // The loading view is hidden before the toast, which shows only while the context
                // is reachable.
                UIUtil.hideLoadingView();
                if(context.get()!=null){
                    UIUtil.showToast(context.get(),errorMsg);
                }
    }
}
