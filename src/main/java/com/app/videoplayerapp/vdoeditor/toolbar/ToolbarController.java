/*
 * Wraps a Toolbar and looks up its child views by id on every call, either to set a click listener
 * on the toolbar_menu_title area or to set the text of toolbar_title. The ActionBar is stored
 * alongside the toolbar when the controller is built.
 */
package com.app.videoplayerapp.vdoeditor.toolbar;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.limest.videoeditor.videoplayer.videovault.R;

public class ToolbarController {
    private final Toolbar toolbar;
    private final androidx.appcompat.app.ActionBar actionBar;

    public ToolbarController(Toolbar toolbar, androidx.appcompat.app.ActionBar actionBar) {
        this.toolbar = toolbar;
        this.actionBar = actionBar;
    }

    public void setMenuTitleClickListener(View.OnClickListener listener) {
        RelativeLayout layout = toolbar.findViewById(R.id.toolbar_menu_title);
        layout.setOnClickListener(listener);
    }
    public void setTitle(String title)
    {
        TextView textView=toolbar.findViewById(R.id.toolbar_title);
        textView.setText(title);
    }

}
