/*
 * Base activity that fixes the setup order for screens. It inflates the layout named by the
 * subclass and binds ButterKnife views, then calls initViews. After that it wires an optional
 * toolbar, then calls initData and finally onCreated. It also collects RxJava subscriptions and
 * disposes them when the activity is destroyed. The toolbar home button either pops the fragment
 * back stack or goes back.
 */
package com.app.videoplayerapp.vdoeditor.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.app.videoplayerapp.activity.BackgroundThemeActivity;
import com.app.videoplayerapp.vdoeditor.toolbar.ToolbarController;
import com.limest.videoeditor.videoplayer.videovault.R;

public abstract class BaseActivity extends BackgroundThemeActivity {

    /**
     * Every subscription added here is disposed in onDestroy through clearDisposables.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    protected abstract int getLayoutResId();

    protected void onCreated() {}
    protected void initViews() {}

    protected void initData() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initViews();
        // Screens whose layout has no view with id toolbar skip the action bar setup and never
        // receive onToolbarReady.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title text is hidden; subclasses configure the toolbar through the controller
            // passed to onToolbarReady.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            onToolbarReady(new ToolbarController(toolbar, getSupportActionBar()));
        }
        initData();
        onCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                // A null name with the inclusive flag pops every back stack entry in one tap,
                // rather than just the top one.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }else{
                this.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onToolbarReady(ToolbarController controller) {}

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        this.disposables.add(disposable);
    }

    public void clearDisposables() {
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.clear();
            // Once disposed, RxJava's CompositeDisposable disposes any disposable added later
            // right away, so addDisposable after this point keeps no subscription alive.
            this.disposables.dispose();
        }
    }
}
