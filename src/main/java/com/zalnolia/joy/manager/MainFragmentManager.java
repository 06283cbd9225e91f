/*
 * Switches the main screen between five tab fragments in one container. Each fragment is created
 * on its first visit and afterwards only hidden or shown, so it stays alive between switches.
 * currentFragmentType names the visible tab and stays null until the first successful
 * goToFragment. The Context must be a BaseActivity so its support FragmentManager can be used.
 */
package com.zalnolia.joy.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalnolia.joy.activity.BaseActivity;
import com.zalnolia.joy.fragment.BaseFragment;
import com.zalnolia.joy.fragment.BaseMainFragment;
import com.zalnolia.joy.fragment.FollowedFragment;
import com.zalnolia.joy.fragment.HomeFragment;
import com.zalnolia.joy.fragment.MeFragment;
import com.zalnolia.joy.fragment.MessageFragment;
import com.zalnolia.joy.fragment.VideoFragment;
import com.tiantian.joy.android.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MainFragmentManager {

    public enum FRAGMENT_TYPE{
        HOME,VIDEO,FOLLOWED,MESSAGE,ME
    }

    private WeakReference<Context> context;

    private FRAGMENT_TYPE currentFragmentType;

    /**
     * One fragment per type; entries are never removed.
     */
    private Map<FRAGMENT_TYPE,BaseFragment> fragments=new HashMap<FRAGMENT_TYPE,BaseFragment>();

    public MainFragmentManager(Context context){
        this.context=new WeakReference<>(context);
    }

    public FRAGMENT_TYPE getCurrentFragmentType(){
        return currentFragmentType;
    }

    public BaseFragment getCurrentFragment(){
        return fragments.get(currentFragmentType);
    }

    public boolean goToFragment(FRAGMENT_TYPE type){

        boolean result=false;
        // Returns false and changes nothing when the type is already current, the context is gone
        // or it is not a BaseActivity.
        if(type!=currentFragmentType&&context.get()!=null&&context.get() instanceof BaseActivity) {

            FragmentManager fm = ((BaseActivity)context.get()).getSupportFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();

            // On the first switch there is no current fragment to hide.
            if (getCurrentFragment() != null) {
                transaction.hide(getCurrentFragment());
            }

            BaseFragment f = fragments.get(type);

            // A fragment is added only on its first visit; later visits show the cached instance.
            if (f == null) {
                f  = newFragmentByType(type);
                fragments.put(type, f);
                transaction.add(R.id.main_container, f);
            }
            transaction.show(f);
            // commit schedules the transaction, so the fragment may not be attached when this
            // method returns.
            transaction.commit();
            currentFragmentType=type;
            result=true;
        }
        return  result;
    }

    private BaseFragment newFragmentByType(FRAGMENT_TYPE type)
    {
        // Every current constant has a case; if a constructor throws, the exception is printed and
        // null is returned.
        BaseMainFragment f=null;
        try {
            switch (type)
            {
                case HOME:
                    f= new HomeFragment();
                    break;
                case VIDEO:
                    f=new VideoFragment();
                    break;
                case FOLLOWED:
                    f=new FollowedFragment();
                    break;
                case MESSAGE:
                    f=new MessageFragment();
                    break;
                case ME:
                    f=new MeFragment();
                    break;
                default:
                    break;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return f;
    }


}
