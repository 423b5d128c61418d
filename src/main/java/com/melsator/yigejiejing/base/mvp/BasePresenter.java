package com.melsator.yigejiejing.base.mvp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter base. The screen attaches itself as the view when it is created and detaches when it
 * is destroyed. getView() returns a stand-in for the view, so a result that arrives after the
 * detach is dropped instead of reaching a destroyed screen.
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    private volatile V view;
    private V viewProxy;

    public abstract M getModel();

    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        this.view = view;
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (BaseView.class.isAssignableFrom(i) && !types.contains(i)) {
                    types.add(i);
                }
            }
        }
        viewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), types.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    V target = this.view;
                    if (target == null) {
                        return null;
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return viewProxy;
    }
}
