/*
 * Lists the statuses of one mode in a three-column grid, opens the detail screen on a tap, and
 * deletes a multi-selection of files. The mode arrives as the "from" argument: 1012 for the tabs
 * fragment's WhatsApp status page and 1013 for its saved page. Both g0 and the end of a delete
 * call reloadStatuses. That method clears the selection and runs LoadStatusesTask, whose result
 * refills statuses through showStatuses. Selection toggles keep isSelected and selectedStatuses in
 * step and show the delete button while anything is selected. Deletion works on a copy of the
 * selection and then reloads.
 */
package app.statussaver.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrerix.core.StatusSaverDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ncrypt.fullscreen.video.status.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.adapter.ItemClickAdapter;
import app.adapter.StatusSaverAdapter;
import app.fragment.BaseFragment;

import statussaver.ModelWhatsAppStatus;

public class StatusGridFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ProgressBar loadingProgress;
    public View layoutHowTo;
    public View noSavedStatusView;
    public View openWhatsAppButton;

    public StatusSaverAdapter adapter;
    public int from;
    /**
     * Given to the adapter at construction. showStatuses refills this same list in place instead
     * of assigning a new one.
     */
    public ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    /**
     * Holds exactly the items whose isSelected is true. reloadStatuses empties it before each
     * load.
     */
    public ArrayList<ModelWhatsAppStatus> selectedStatuses = new ArrayList<>();

    public AlertDialog progressDialog;
    public FloatingActionButton deleteFab;

    public static StatusGridFragment newInstance(int mode) {
        StatusGridFragment fragment = new StatusGridFragment();
        Bundle args = new Bundle();

        args.putInt("from", mode);
        fragment.m(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_status_saver_grid, container, false);
        from = m().getInt("from");
        recyclerView = v.findViewById(R.id.recyclerViewStatusSaverGrid);
        layoutHowTo = v.findViewById(R.id.layoutHowTo);
        noSavedStatusView = v.findViewById(R.id.txtNoSavedStatusSaver);
        openWhatsAppButton = v.findViewById(R.id.txtBtnOpenWhatsApp);
        loadingProgress = v.findViewById(R.id.progressBarLoadingStatusSaver);
        deleteFab = v.findViewById(R.id.fabDeleteStatus);

        // The delete button stays hidden until updateFab sees a non-empty selection.
        hideFab();

        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WhatsApp is opened only when StatusFiles.ensureWhatsAppInstalled returns true.
                if (StatusFiles.ensureWhatsAppInstalled(h(), 1)) {
                    StatusFiles.openWhatsApp(h());
                }
            }
        });

        adapter = new StatusSaverAdapter(h(), statuses, from);
        recyclerView.setAdapter(adapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(h(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // A position whose adapter.b value is 2 spans all 3 columns of the grid. Every other
        // position takes 1 column, so ordinary items sit three to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                switch (adapter.b(position)) {
                    case 2: {
                        return 3;
                    }
                    default: {
                        return 1;
                    }
                }
            }
        });

        adapter.setListener(new ItemClickAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // When A() is a StatusSaverTabsFragment, its onStatusOpened counter is bumped
                // before the detail screen starts. That counter decides when an interstitial ad
                // shows.
                if (A() instanceof StatusSaverTabsFragment) {
                    ((StatusSaverTabsFragment) A()).onStatusOpened();
                }

                // The detail screen receives the whole list before it starts. The "position" extra
                // carries the item's mediaIndex field, not the grid index.
                StatusSaverDetailsActivity.replaceStatuses(statuses);
                Intent statusSavedDetailsIntent = new Intent(h(), StatusSaverDetailsActivity.class);
                statusSavedDetailsIntent.putExtra("position", statuses.get(position).mediaIndex);
                // Passing the mode lets the detail screen tell saved items from live ones, as
                // StatusDetailsFragment does with its source value.
                statusSavedDetailsIntent.putExtra("from", from);
                a(statusSavedDetailsIntent);

            }
        });

        adapter.setSelectListener(new StatusSaverAdapter.OnStatusSelectListener() {
            @Override
            public void onSelect(View v, int position) {
                // The selected list must mirror isSelected, adding the item on true and removing
                // it on false.
                ModelWhatsAppStatus status = statuses.get(position);
                status.isSelected = !status.isSelected;
                if (status.isSelected) {
                    selectedStatuses.add(status);
                } else {
                    selectedStatuses.remove(status);
                }
                updateFab();

                adapter.e();
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation();
            }
        });
        return v;
    }

    /**
     * Called only from LoadStatusesTask.onPostExecute. reloadStatuses hid both empty-state views
     * before the load. So a non-empty result leaves them hidden, while an empty one reveals the
     * how-to layout in mode 1012 or the no-saved text in any other mode.
     */
    public final void showStatuses(ArrayList<ModelWhatsAppStatus> modelWhatsAppStatuses) {
        loadingProgress.setVisibility(View.GONE);
        statuses.clear();
        statuses.addAll(modelWhatsAppStatuses);
        adapter.e();
        if (statuses.isEmpty()) {
            if (from == 1012) {
                layoutHowTo.setVisibility(View.VISIBLE);
            } else {
                noSavedStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The button shows for a selection of one or more items and hides when the selection is empty.
     */
    public final void updateFab() {
        if (selectedStatuses.isEmpty()) {
            hideFab();
        } else {
            showFab();
        }
    }

    public final void showFab() {
        deleteFab.g();
    }

    public final void hideFab() {
        deleteFab.c();
    }

    /**
     * Returns at once on an empty selection. Confirming closes the question, shows a progress
     * dialog that cannot be cancelled, and starts the delete task. Cancel only closes the
     * question.
     */
    public final void showDeleteConfirmation() {
        if (selectedStatuses.isEmpty()) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(h());
        builder.b("Delete");
        builder.a("Are you sure you want to delete this saved status?");
        builder.b("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog = new AlertDialog.Builder(h()).a();
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Deleting");
                progressDialog.a("Wait while deleting saved status");
                progressDialog.show();
                // This passes a copy of the selection, since reloadStatuses clears the live list
                // on a resume while the task runs as well as when it ends.
                new DeleteStatusesTask(StatusGridFragment.this, new ArrayList<>(selectedStatuses)).execute();
            }
        });

        builder.a("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.c();
    }

    /**
     * Called from DeleteStatusesTask.onPostExecute. The list is reloaded even when no dialog is
     * showing, and that reload also clears the selection and hides the delete button.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        reloadStatuses();
    }

    @Override
    public void g0() {
        super.g0();
        reloadStatuses();
    }

    /**
     * Clears the selection and both empty-state views first, so only the new result can reveal an
     * empty state. Each call starts its own task, and each result that arrives replaces the list.
     */
    public final void reloadStatuses() {
        selectedStatuses.clear();
        updateFab();
        layoutHowTo.setVisibility(View.GONE);
        noSavedStatusView.setVisibility(View.GONE);
        new LoadStatusesTask(from, this).execute();
    }

    /**
     * Static with a WeakReference, so the background load does not keep the fragment reachable.
     */
    public static class LoadStatusesTask extends AsyncTask<Void, Void, ArrayList<ModelWhatsAppStatus>> {

        public int from;

        public WeakReference<StatusGridFragment> fragmentRef;

        public LoadStatusesTask(int from, StatusGridFragment fragment) {
            this.from = from;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList<ModelWhatsAppStatus> doInBackground(Void... unused) {
            // When the fragment is gone, the task returns null and onPostExecute skips it.
            // Otherwise StatusFiles.loadStatuses fills a new list for the captured mode.
            if (fragmentRef.get() != null) {
                final ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
                StatusFiles.loadStatuses(from, statuses);
                return statuses;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(ArrayList<ModelWhatsAppStatus> statuses) {
            super.onPostExecute(statuses);
            if (fragmentRef.get() != null && statuses != null) {
                fragmentRef.get().showStatuses(statuses);
            }
        }
    }

    public static class DeleteStatusesTask extends AsyncTask<Void, Void, Void> {

        public ArrayList<ModelWhatsAppStatus> statusesToDelete;
        public WeakReference<StatusGridFragment> fragmentRef;

        public DeleteStatusesTask(StatusGridFragment fragment, ArrayList<ModelWhatsAppStatus> statuses) {
            fragmentRef = new WeakReference<>(fragment);
            statusesToDelete = statuses;
        }

        @Override
        public Void doInBackground(Void... params) {
            // For each item, the file is deleted while the fragment is still referenced; the
            // boolean result of delete is ignored. The file is then passed to
            // StatusFiles.scanMedia. Once the fragment is gone, the remaining items are skipped
            // without deletion.
            for (ModelWhatsAppStatus statusModel : statusesToDelete) {
                if (fragmentRef.get() != null) {
                    final File file = new File(statusModel.filePath);
                    file.delete();
                    StatusFiles.scanMedia(fragmentRef.get().h(), file);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The dialog is dismissed and the list reloaded only while the fragment exists and
            // from is positive. Both 1012 and 1013 pass this check.
            if (fragmentRef.get() != null && fragmentRef.get().from > 0) {
                fragmentRef.get().dismissProgressDialog();
            }
        }
    }
}
