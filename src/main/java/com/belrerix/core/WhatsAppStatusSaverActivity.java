/*
 * Opens the status saver screen: a toolbar titled "Status Saver", a StatusSaverTabsFragment in the
 * container, and an options menu. onCreate adds the fragment and calls its refresh. The menu item
 * hands off to StatusFiles.openWhatsApp.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.fragment.BaseFragment;
import app.statussaver.ui.StatusFiles;
import app.statussaver.ui.StatusSaverTabsFragment;

import b.m.a.k_2;

import com.ncrypt.fullscreen.video.status.R;

public class WhatsAppStatusSaverActivity extends BaseAct
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_status_saver);
        setupToolbar("Status Saver");
        enableHomeUp();

        final BaseFragment fragment = new StatusSaverTabsFragment();

        k_2 ft = g().a();
        ft.a(R.id.container_status_saver, fragment);
        ft.a();
        // Called on the new fragment instance directly after the transaction calls in this method.
        fragment.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_status_saver, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles only this item; every item, this one included, still reaches super, whose result
        // is returned.
        if (item.getItemId() == R.id.menuOpenWhatsApp)
        {
            StatusFiles.openWhatsApp(getHostActivity());
        }
        return super.onOptionsItemSelected(item);
    }
}
