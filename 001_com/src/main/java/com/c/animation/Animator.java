/*
 * Base class for animations that keeps an optional listener list and leaves timing to subclasses.
 * start, cancel and end do nothing here, while duration, interpolator and running state are
 * abstract. The listener list is created lazily on the first addListener and set back to null when
 * the last listener is removed, so getListeners may return null. copy and clone make a shallow
 * clone that has its own list holding the same listener objects.
 */
package com.c.animation;

import android.animation.Animator.AnimatorListener;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {

    ArrayList<AnimatorListener> listeners = null;

    public Animator() {
    }

    public void start() {
    }

    public abstract Animator setDuration(long duration);

    public abstract void setInterpolator(Interpolator value);

    public abstract boolean isRunning();

    public boolean isStarted() {
        // Default method returns value for isRunning()
        return isRunning();
    }

    public void cancel() {
    }

    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    public ArrayList<AnimatorListener> getListeners() {
        return listeners;
    }

    public void end() {
    }

    public Animator copy() {
        try {
            Animator anim = (Animator) super.clone();
            if (listeners != null) {
                ArrayList<AnimatorListener> oldListeners = listeners;
                anim.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() does not throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() {
        return copy();
    }


}
