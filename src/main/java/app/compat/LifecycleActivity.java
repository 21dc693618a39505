/*
 * Gives a plain platform Activity androidx lifecycle support and androidx key-event routing. The
 * registry is fed by the ReportFragment injected in onCreate. Key events pass through
 * KeyEventDispatcher, which calls back superDispatchKeyEvent when nothing earlier consumes them.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * a plain Activity that reports its own lifecycle and routes key events through KeyEventDispatcher.
 */
public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Moving the registry to CREATED before the state is saved marks the activity as no longer
        // started for lifecycle observers.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // dispatchBeforeHierarchy gets the event first; otherwise the helper dispatches it and
        // calls back superDispatchKeyEvent for default handling.
        return decorView != null
            && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)
            || KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event);
    }
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // Shortcut events have no dispatcher helper step, so anything not taken before the view
        // hierarchy goes straight to the platform.
        return decorView != null
            && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)
            || super.dispatchKeyShortcutEvent(event);
    }
    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls the platform implementation directly, because calling dispatchKeyEvent here would
        // re-enter this override.
        return super.dispatchKeyEvent(event);
    }
    @SuppressLint("RestrictedApi")  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
