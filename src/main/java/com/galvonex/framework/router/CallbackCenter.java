/*
 * Keeps a process-wide registry of pending router callbacks so a result can be delivered later by
 * key, and drops them when their Activity dies. register stores each callback under its toString()
 * key, paired with a tag; when no tag is given and the context is an Activity, the tag is a
 * view-less fragment attached to that Activity. unregister takes out one callback by key and hands
 * it back for a single invocation. clearByTag drops every callback of a tag, and the fragments
 * call it from onDestroy. The per-tag key lists in tagKeys are only touched while synchronized on
 * tagKeys.
 */
package com.galvonex.framework.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CallbackCenter {
    /**
     * Key is callback.toString(); the pair keeps the lifecycle tag so unregister can also remove
     * the key from that tag's list.
     */
    private static Map<String, Pair<Object, RouterCallback>> callbacks = new ConcurrentHashMap<>();
    private static Map<Object, List<String>> tagKeys = new ConcurrentHashMap<>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    static String register(Context context, RouterCallback callback, Object tag) {
        if(callback == null){
            return null;
        }
        if(tag == null){
            tag = obtainLifeTag(context);
        }
        // With the default Object.toString this is class name plus identity hash; if two callbacks
        // give the same string, the later put replaces the earlier entry.
        String key = callback.toString();
        if(tag != null){
            // The get-then-put on the plain ArrayList must not interleave with another register,
            // unregister or clearByTag.
            synchronized (tagKeys) {
                List<String> keys = tagKeys.get(tag);
                if(keys == null){
                    keys = new ArrayList<>();
                    tagKeys.put(tag,keys);
                }
                keys.add(key);
            }
        }
        // With a null tag (non-Activity context and no explicit tag) the callback is left until
        // unregister is called with its key.
        callbacks.put(key, new Pair<Object, RouterCallback>(tag, callback));
        return key;
    }

    static RouterCallback unregister(String key){
        if(key == null){
            return null;
        }
        // Removing here makes delivery one-shot: a second unregister with the same key returns
        // null.
        Pair<Object, RouterCallback> pair = callbacks.remove(key);
        if(pair != null){
            if(pair.first != null){
                synchronized (tagKeys) {
                    List<String> list = tagKeys.get(pair.first);
                    if(list != null){
                        list.remove(key);
                    }
                }
            }
            return pair.second;
        }
        return null;
    }

    static List<RouterCallback> clearByTag(Object tag){
        if(tag == null){
            return null;
        }
        List<String> keys;
        synchronized (tagKeys) {
            // The list is detached from the map under the lock, so keys registered for this tag
            // afterwards start a new list.
            keys = tagKeys.remove(tag);
        }
        Log.d("CallbackCenter", "clear callback by tag:" + tag + ",callback keys:" + keys);
        if(keys != null){
            List<RouterCallback> remove = new ArrayList<>();
            for(String key : keys){
                Pair<Object, RouterCallback> pair = callbacks.remove(key);
                if(pair != null){
                    remove.add(pair.second);
                }
            }
            return remove;
        }
        return null;
    }

    /**
     * The fragment instance itself becomes the tag, so clearByTag(this) in its onDestroy matches
     * exactly these callbacks.
     */
    private static Object obtainLifeTag(Context context){
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            checkNotDestroyed(activity);
            if(context instanceof FragmentActivity){
                return supportLifeFragment((FragmentActivity)context);
            }else{
                return lifeFragment(activity);
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void checkNotDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17; on older devices a destroyed Activity is
        // not detected here.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
            }
        }
    }

    private static Object supportLifeFragment(final FragmentActivity activity){
        final FragmentManager fragmentManager =  activity.getSupportFragmentManager();
        // An existing fragment under this tag is reused, so callbacks registered on the same
        // Activity share one tag.
        SupportLifeFragment fragment = (SupportLifeFragment) fragmentManager.findFragmentByTag(
                "CALLBACK_LIFE_FRAG_TAG");
        if(fragment == null){
            fragment = new SupportLifeFragment();
            // Off the main thread the add is posted to the main looper, but the fragment is
            // returned at once so it can serve as a tag immediately.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // commitAllowingStateLoss does not throw when the Activity has already saved its
                // state.
                fragmentManager.beginTransaction().add(fragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                final SupportLifeFragment pendingFragment = fragment;
                MAIN_HANDLER.post(new Runnable()
                {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }
        return fragment;
    }

    private static Object lifeFragment(final Activity activity){
        final android.app.FragmentManager fragmentManager =  activity.getFragmentManager();
        LifeFragment fragment = (LifeFragment) fragmentManager.findFragmentByTag(
                "CALLBACK_LIFE_FRAG_TAG");
        if(fragment == null){
            fragment = new LifeFragment();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(fragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                final LifeFragment pendingFragment = fragment;
                MAIN_HANDLER.post(new Runnable()
                {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }
        return fragment;
    }


    /**
     * View-less fragment added only as a lifecycle hook; on destroy its callbacks are removed
     * without being invoked.
     */
    public static class SupportLifeFragment extends androidx.fragment.app.Fragment{
        @Override
        public void onDestroy() {
            CallbackCenter.clearByTag(this);
            super.onDestroy();
        }
    }

    /**
     * Same hook for plain Activities that lack the androidx fragment manager.
     */
    public static class LifeFragment extends android.app.Fragment{
        @Override
        public void onDestroy() {
            CallbackCenter.clearByTag(this);
            super.onDestroy();
        }
    }
}
