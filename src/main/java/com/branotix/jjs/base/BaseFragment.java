/*
 * Runs a page's setup once its view exists. initView gets the inflated view, then initData runs,
 * and only after that is the page registered with EventBus, if its class has a @Subscribe method.
 * Registration is undone in onDestroyView, so a page rebuilt from the back stack registers again
 * with its new view.
 */
package com.branotix.jjs.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every page. Subclasses inflate their layout in onCreateView; the views are then looked
 * up in initView and the listeners and requests started in initData. A page with @Subscribe
 * methods is registered with EventBus while its view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private String title;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // Registering after initData means events posted while initData runs synchronously are not
        // delivered to this page.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the conditional register in onViewCreated, so unregister is skipped for pages
        // that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * EventBus refuses a class without any @Subscribe method.
     */
    private boolean hasSubscriber() {
        // getMethods returns public methods, inherited ones included, so a @Subscribe method
        // declared in a superclass also counts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public abstract void initView(View view);

    public abstract void initData();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
