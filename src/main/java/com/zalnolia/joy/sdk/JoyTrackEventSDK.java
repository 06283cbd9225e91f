/*
 * Reports app analytics events through the ZhugeSDK, behind a lazily created singleton of its own.
 * init stores a weak Context and starts the SDK; trackEvent and identify pass that Context, and
 * flush clears it again. trackEvent picks a property builder by EventType, checks that eventInfo
 * has the class that builder takes, and sends the properties under a name built from the type and
 * the event name. A null or mismatched eventInfo, or a type without a builder, still sends the
 * event with an empty property map. Errors in building or sending are printed, not thrown.
 */
package com.zalnolia.joy.sdk;

import android.content.Context;

import com.zalnolia.joy.data.entity.Comment;
import com.zalnolia.joy.data.entity.MeUser;
import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.entity.User;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class JoyTrackEventSDK {
    private static JoyTrackEventSDK instance;
    /**
     * Static although it is set in the private constructor, so it is assigned only once
     * getInstance has created the instance.
     */
    private static ZhugeSDK zhugeSDK;
    /**
     * Replaced by each getUserInfo call with a non-null user; a null user leaves the previous
     * value in place.
     */
    private JSONObject userInfo;

    /**
     * Weak, so the singleton does not keep the Context alive; it is null before init and after
     * flush.
     */
    private WeakReference<Context> contextRef;

    /**
     * Values for the eventName argument. trackEvent puts each one after the EventType name, so
     * Story with ClickLike becomes Story_ClickLike.
     */
    public static class EventName{
        public static final String Socail = "Socail";
        public static final String Refresh = "Refresh";
        public static final String LoadMore = "LoadMore";
        public static final String Section = "Section";
        public static final String Setting = "Setting";
        public static final String Joy = "Joy";
        //观看
        public static final String Play = "Play";
        //暂停
        public static final String Pause = "Pause";
        //完成
        public static final String Read = "Read";
        //写评论
        public static final String ClickComment = "ClickComment";
        //分享
        public static final String ClickShare = "ClickShare";
        //点赞
        public static final String ClickLike = "ClickLike";
        //取消点赞
        public static final String CancelLike = "CancelLike";
        //订阅版块
        public static final String ClickSection = "ClickSection";
        //退出登录
        public static final String Logout = "Logout";
        //登录成功
        public static final String Register = "Register";
        //查看更多
        public static final String ViewDetail = "ViewDetail";
        //点赞
        public static final String Like = "Like";
        //取消订阅
        public static final String CancelSubscribe = "CancelSubscribe";
        //点击图标
        public static final String ClickIcon = "ClickIcon";
        //关闭
        public static final String Close = "Close";
        //全屏
        public static final String FullView = "FullView";
        //每播放完一个视频，触发一次此事件
        public static final String PlayEnd = "PlayEnd";
        //进入版面列表
        public static final String EnterList = "EnterList";
        //滑动开始和滑动结束，查看各版块滑动率
        public static final String Scroll = "Scroll";

        public static final String Home = "Home";
        public static final String Mine = "Mine";
        public static final String Message = "Message";

        public static final String Video = "Video";
        public static final String Subscribe = "Subscribe";

        public static final String OpenInBackgroud = "OpenInBackgroud";
        public static final String OpenInLauch = "OpenInLauch";
    }

    /**
     * Selects the property builder in trackEvent, and its name supplies the first part of the
     * tracked event name.
     */
    public enum EventType {
        //应用启动
        OpenApp("OpenApp"),
        //阅读全文
        Story("Story"),
        //评论全文
        Comment("Comment"),
        //进入版块
        Section("Section"),
        //选择视频版面
        Video("Video"),
        //进入列表
        List("List"),
        //顶部TAB页面
        TopTab("TopTab"),
        //底部TAB页面
        BottomTab("BottomTab"),
        //登录注册
        Login("Login"),
        //私豆消息
        Message("Message"),
        //个人中心
        Mine("Mine");

        public final String name;

        EventType(String name){
            this.name = name;
        }
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once instance is set, and the
     * second check inside the lock stops two threads from both creating one.
     */
    public static JoyTrackEventSDK getInstance() {
        if (instance == null) {
            synchronized (JoyTrackEventSDK.class) {
                if (instance == null) {
                    instance = new JoyTrackEventSDK();
                }
            }
        }

        return instance;
    }

    private JoyTrackEventSDK() {
        zhugeSDK = ZhugeSDK.getInstance();
    }

    /**
     * Null before init, after flush, or once the Context has been collected; callers pass that
     * null to the SDK as it is.
     */
    private Context getContext(){
        return (contextRef!=null)?contextRef.get() : null;
    }

    /**
     * Call this before tracking, so getContext has a Context to pass.
     */
    public void init(Context context){
        contextRef = new WeakReference<>(context);
        zhugeSDK.init(context);
    }

    /**
     * Clears the stored Context before flushing, so later calls send a null Context until init
     * runs again.
     */
    public void flush(Context context){
        contextRef = null;
        zhugeSDK.flush(context);
    }

    /**
     * Ids of zero or below are not sent, and a null user sends a null profile. Any exception from
     * the SDK is printed and swallowed.
     */
    public void identify(long userId, MeUser user) {
        try {
            if(userId > 0)
                zhugeSDK.identify(getContext(), String.valueOf(userId), getUserInfo(user));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * There is no BottomTab case, so that type always sends an empty map. The same happens when
     * eventInfo is null or of another class, since instanceof is false for null.
     */
    public void trackEvent(EventType eventType, String eventName, Object eventInfo){
        HashMap<String, Object> eventMap = null;
        switch (eventType){
            case OpenApp: //MarketName
                if(eventInfo instanceof String)
                    eventMap = getOppAppEventMap((String)eventInfo);
                break;
            case Story: //Post
                if(eventInfo instanceof Post)
                    eventMap = getStoryEventMap((Post)eventInfo);
                break;
            case Comment: //Comment
                if(eventInfo instanceof Comment)
                    eventMap = getCommentEventMap((Comment)eventInfo);
                break;
            case Section: //Section
                if(eventInfo instanceof Section)
                    eventMap = getSectionEventMap((Section)eventInfo);
                break;
            case Video: //Post
                if(eventInfo instanceof Post)
                    eventMap = getVideoEventMap((Post)eventInfo);
                break;
            case List: //ListEventInfo
                if(eventInfo instanceof ListEventInfo)
                    eventMap = getListEventMap((ListEventInfo)eventInfo);
                break;
            case TopTab: //Title
                if(eventInfo instanceof String)
                    eventMap = getTopTabEventMap((String)eventInfo);
                break;
            case Login: //SNSName
                if(eventInfo instanceof String)
                    eventMap = getLoginEventMap((String)eventInfo);
                break;
            case Message: //Message
                if(eventInfo instanceof Message)
                    eventMap = getMessageEventMap((Message)eventInfo);
                break;
            case Mine: //MineEventInfo
                if(eventInfo instanceof MineEventInfo)
                    eventMap = getMineEventMap((MineEventInfo)eventInfo);
                break;
        }

        trackEventToZhuge(eventType, eventName, eventMap);
    }

    /**
     * Builds a fresh JSONObject on each call and also stores it in userInfo. If a put fails, the
     * error is printed and the partly filled object is returned.
     */
    private JSONObject getUserInfo(MeUser user){
        if (user == null){
            return null;
        }
        userInfo = new JSONObject();
        try {
            userInfo.put("avatar", user.getIcon()); //用户头像
            userInfo.put("name", user.getName()); //用户名称
            userInfo.put("gender", user.getSex()); //用户性别
            userInfo.put("e-mail", user.getEmail()); //用户Email
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * Example: EventType.Video with eventName Play is tracked as Video_Play. A null map becomes an
     * empty one, so the SDK always receives a map.
     */
    private void trackEventToZhuge(EventType eventType, String eventName, HashMap<String, Object> eventMap) {
        try {
            String zhugeEventName = String.format("%s_%s", eventType.name, eventName);
            if(null == eventMap){
                eventMap = new HashMap<>();
            }
            zhugeSDK.track(getContext(), zhugeEventName, eventMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null market name gives null, which trackEventToZhuge turns into an empty map.
     */
    private HashMap<String, Object> getOppAppEventMap(String maketName) {
        HashMap<String, Object> eventMap = null;
        if(maketName==null)
            return eventMap;

        eventMap = new HashMap<>();

        try {
            eventMap.put("Market", maketName);
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * Ids and timestamps are sent as strings. Section is added only when the post has a section
     * with a title, while Style and Label go in even when they are null.
     */
    private HashMap<String, Object> getStoryEventMap(Post post) {
        HashMap<String, Object> eventMap = null;
        if(post==null){
            return eventMap;
        }

        eventMap = new HashMap<>();

        try {
            eventMap.put("StoryID", String.valueOf(post.getId()));
            eventMap.put("CreatedUTC", String.valueOf(post.getCreatedUtc()));
            Section section = post.getSection();
            if (section!=null && section.getTitle()!=null)
                eventMap.put("Section", section.getTitle());
            eventMap.put("Style", post.getStyle());
            eventMap.put("Label", post.getLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * StoryID comes from the comment's target, and the user name is added only when present.
     */
    private HashMap<String, Object> getCommentEventMap(Comment comment){
        HashMap<String, Object> eventMap = null;
        if (comment == null)
            return eventMap;
        eventMap = new HashMap<>();
        try {
            eventMap.put("StoryID", String.valueOf(comment.getTarget()));
            eventMap.put("CommentID", String.valueOf(comment.getId()));
            eventMap.put("CreatedUTC", String.valueOf(comment.getCreatedUtc()));
            User user = comment.getUser();
            if(user!=null && user.getName()!=null)
                eventMap.put("User", user.getName());
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * String.valueOf turns a null title into the text "null", so SectionName is always present.
     */
    private HashMap<String, Object> getSectionEventMap(Section section){
        HashMap<String , Object> eventMap = null;
        if(section == null)
            return eventMap;
        eventMap = new HashMap<>();
        try {
            eventMap.put("SectionID", String.valueOf(section.getId()));
            eventMap.put("CreatedUTC", String.valueOf(section.getCreatedUtc()));
            eventMap.put("SectionName", String.valueOf(section.getTitle()));
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * Same keys and rules as getStoryEventMap, built for the Video event type.
     */
    private HashMap<String, Object> getVideoEventMap(Post post) {
        HashMap<String, Object> eventMap = null;
        if (post==null)
            return eventMap;

        eventMap = new HashMap<>();
        try {
            eventMap.put("StoryID", String.valueOf(post.getId()));
            eventMap.put("CreatedUTC", String.valueOf(post.getCreatedUtc()));
            Section section = post.getSection();
            if(section!= null && section.getTitle() != null)
                eventMap.put("Section", section.getTitle());

            eventMap.put("Style", post.getStyle());
            eventMap.put("Label", post.getLabel());
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * A null type throws at the first put; the catch then returns the map empty but not null. A
     * null value is stored as is, and a null title is left out.
     */
    private HashMap<String, Object> getListEventMap(ListEventInfo listEventInfo) {
        HashMap<String, Object> eventMap = null;

        if(listEventInfo == null)
            return eventMap;

        eventMap = new HashMap<>();
        try {
            eventMap.put("ListType", listEventInfo.getType().name);
            eventMap.put("ListValue", listEventInfo.getValue());
            if(listEventInfo.getTitle()!=null) {
                eventMap.put("ListTitle", listEventInfo.getTitle());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    private HashMap<String, Object> getTopTabEventMap(String title) {
        HashMap<String, Object> eventMap = null;
        if (title == null)
            return eventMap;

        eventMap = new HashMap<>();

        try {
            eventMap.put("Title", title);
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    private HashMap<String, Object> getLoginEventMap(String name) {
        HashMap<String, Object> eventMap = null;
        if(name == null)
            return eventMap;

        eventMap = new HashMap<>();
        try {
            eventMap.put("SNSName", name);

        }catch (Exception e){
            e.printStackTrace();
        }
        return eventMap;
    }

    /**
     * MessageID is the message's full name rather than a numeric id. Forward type and data are
     * sent as the getters return them.
     */
    private HashMap<String, Object> getMessageEventMap(Message message) {
        HashMap<String, Object> eventMap = null;

        if (message == null)
            return eventMap;

        eventMap = new HashMap<>();
        try {
            eventMap.put("MessageID", message.getFullname());
            eventMap.put("CreatedUTC", String.valueOf(message.getCreatedUtc()));
            eventMap.put("ForwardType", message.getForwardType());
            eventMap.put("ForwardData", message.getForwardData());

        }catch (Exception e){
            e.printStackTrace();
        }
        return eventMap;
    }

    /**
     * User fields and ListType are each added only when present, so a MineEventInfo with both of
     * them null yields an empty map.
     */
    private HashMap<String, Object> getMineEventMap(MineEventInfo mineEventInfo) {
        HashMap<String, Object> eventMap = null;

        if(mineEventInfo == null)
            return eventMap;

        eventMap = new HashMap<>();
        try {
            MeUser user = mineEventInfo.getUser();
            if(user!= null) {
                eventMap.put("UserID", String.valueOf(user.getId()));
                eventMap.put("UserName", user.getName());
            }
            ListType type = mineEventInfo.getType();
            if(type != null)
                eventMap.put("ListType", type.name);
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventMap;
    }

    /**
     * Property holder for List events; its fields are set only in the constructor.
     */
    public static class ListEventInfo{
        private ListType type;
        private String value;
        private String title;

        public ListEventInfo(ListType type, String value, String title){
            this.type = type;
            this.value = value;
            this.title = title;
        }

        public ListType getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Property holder for Mine events. Either field may be null, and getMineEventMap skips
     * whichever one is.
     */
    public static class MineEventInfo{
        private MeUser user;
        private ListType type;

        public MineEventInfo(MeUser mUser, ListType listType){
            user = mUser;
            type = listType;
        }

        public MeUser getUser() {
            return user;
        }

        public ListType getType() {
            return type;
        }
    }

    /**
     * name is sent as the ListType property value in List and Mine events.
     */
    public enum ListType{
        //分类列表
        Category("Category"),
        //版块列表
        Section("Section"),
        //我的发布
        UserPost("UserPost"),
        //我的点赞
        UserLike("UserLike"),
        //我的分享
        UserShare("UserShare"),
        //我的评论
        UserComment("UserComment"),
        //我的访问
        UserView("UserView"),
        //我的收藏
        UserFavorite("UserFavorite");

        public final String name;

        ListType(String name){
            this.name = name;
        }
    }

}
