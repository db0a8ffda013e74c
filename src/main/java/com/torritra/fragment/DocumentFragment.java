/*
 * The event's documents (default section 24, the resources widget 14 and push 31): each with its
 * file's kind and how often it was downloaded, from "document_list". A tap opens the file in
 * WebActivity, as a profile's file opens, and counts one download per document and device
 * (GeneralHelper.recordDownloadCount, once per AnimationPrefs record). Pull to refresh reloads.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.WebActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.List;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;

public class DocumentFragment extends Fragment {

    // File extensions, the download each counts as, and the icon each shows.
    private static final String[][] KINDS = {{".pdf", "PDFDOWNLOAD"}, {".doc", "DOCDOWNLOAD"}, {".docx", "DOCDOWNLOAD"},
            {".xls", "EXCELDOWNLOAD"}, {".xlsx", "EXCELDOWNLOAD"}, {".ppt", "PPTDOWNLOAD"}, {".pptx", "PPTDOWNLOAD"},
            {".jpg", "IMAGEDOWNLOAD"}, {".jpeg", "IMAGEDOWNLOAD"}, {".png", "IMAGEDOWNLOAD"}};

    /**
     * Backing list of the adapter, filled in place (clear then addAll) so the adapter keeps
     * reading the same object; java.util.List is spelled out because List here is the response
     * model.
     */
    private final java.util.List<List> documents = new ArrayList<>();
    private GeneralHelper helper;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private View noResultLayout;
    private TextView emptyText;

    /**
     * All three values go into the arguments, but only title is read back in this class.
     */
    public static DocumentFragment newInstance(String title, int sectionTypeId, int sectionId) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("section_type_id", sectionTypeId);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speakers, container, false);
        Activity activity = getActivity();
        helper = new GeneralHelper(activity);
        String title = getArguments().getString("title", "");
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);
        emptyText = view.findViewById(R.id.txtEmpty);
        recyclerView = view.findViewById(R.id.recycleSpeakers);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The adapter is attached before any data arrives and reads documents directly, so the
        // list starts empty and fills when notifyDataSetChanged runs.
        recyclerView.setAdapter(new DocumentAdapter());

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Color.parseColor throws unless the theme color pref is a valid color string; the same
        // color tints the toolbar, the action bar background and the refresh spinner.
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));
        toolbar.setBackgroundColor(themeColor);
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(title);
        // From the side-panel screen the button toggles the drawer (closes it if open, opens it
        // otherwise); from any other host it acts as the back key.
        boolean fromMain = activity instanceof MainActivityWithSidePanel;
        toolbar.setNavigationIcon(fromMain ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (!fromMain) {
                activity.onBackPressed();
            } else if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.START)) {
                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.START);
            } else {
                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.START);
            }
        });
        swipeRefresh.setColorSchemeColors(themeColor);
        // A pull calls loadDocuments again; the swipe layout shows its own spinner, so the
        // progress bar is only made visible for the first load.
        swipeRefresh.setOnRefreshListener(this::loadDocuments);
        progressBar.setVisibility(View.VISIBLE);
        loadDocuments();
        return view;
    }

    /**
     * Offline, it shows the connection message at once without a request and leaves any documents
     * already loaded in the list under it.
     */
    private void loadDocuments() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showResult(getString(R.string.internet_err));
            return;
        }
        ApiClient2.getInstance(getContext()).refreshEvent(getActivity(), "document_list", new BodyParameterClass(helper), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                // The answer can arrive after the view is destroyed, when the held views belong to
                // no screen, so it is then dropped.
                if (getView() == null) {
                    return;
                }
                // Only status 200 with data counts as success; the list is then replaced, and a
                // null list is taken as empty, which shows the no-documents message.
                if (response.getStatus() != null && response.getStatus() == 200 && response.getData() != null) {
                    documents.clear();
                    if (response.getData().getList() != null) {
                        documents.addAll(response.getData().getList());
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    showResult(documents.isEmpty() ? getString(R.string.no_documents) : null);
                } else {
                    // On a failed status the spinners stop, the previous list stays, and the
                    // dialog gets status and message as text, where a null becomes "null" through
                    // string concatenation.
                    showResult(null);
                    helper.showErrorDialog(getActivity(), getContext(), "" + response.getStatus(), "" + response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                if (getView() != null) {
                    // A network error shows the connection message only when nothing is loaded;
                    // otherwise the old list stays and just the spinners stop.
                    showResult(documents.isEmpty() ? getString(R.string.internet_err) : null);
                }
            }
        });
    }

    /** Ends the loading indicators and shows the empty state with this text, or the list when it is null. */
    private void showResult(String emptyMessage) {
        // Each outcome of loadDocuments that still has a view ends here, so both the first-load
        // bar and the pull-to-refresh spinner stop.
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        noResultLayout.setVisibility(emptyMessage == null ? View.GONE : View.VISIBLE);
        emptyText.setText(emptyMessage == null ? "" : emptyMessage);
    }

    /** The kind of download a file counts as (the KINDS row of its extension), or null for another file. */
    private static String[] kindOf(String fileName) {
        // Rows are tried in KINDS order and the first suffix match wins, after lowercasing:
        // "Agenda.PDF" ends with ".pdf" and gives PDFDOWNLOAD, "plan.docx" fails ".doc" and
        // matches ".docx", and a null name matches nothing and gives null.
        for (String[] kind : KINDS) {
            if (fileName != null && fileName.toLowerCase().endsWith(kind[0])) {
                return kind;
            }
        }
        return null;
    }

    private void open(List document) {
        String[] kind = kindOf(document.getFileName());
        // A file of unknown kind skips counting but still opens; for a known kind the download is
        // recorded by document id and the kind's label, e.g. DOCDOWNLOAD for both .doc and .docx.
        if (kind != null && !AnimationPrefs.getInstance(getContext()).isRecorded("DOCUMENT", document.getId(), kind[1])) {
            helper.recordDownloadCount(getActivity(), getContext(), "DOCUMENT", document.getId(), kind[1], document.getFileName());
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("title", document.getName());
        // The link is BASE_URL + "documents/" + event id + "/" + file name; for event id 42 and
        // "agenda.pdf" it ends in "documents/42/agenda.pdf".
        intent.putExtra("link", ApiClient.BASE_URL + "documents/" + helper.getPref(Utility.EVENT_ID) + "/" + document.getFileName());
        startActivity(intent);
    }

    private class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row's
            // views are looked up on every bind instead of being held.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_document, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            List document = documents.get(position);
            // A missing count shows as 0, and getQuantityString picks the plural form for the
            // count and formats it in, e.g. the "one" form for 1 and the "other" form for 5 in
            // English.
            int downloads = document.getDownloadCount() == null ? 0 : document.getDownloadCount();
            // The icon follows the kind's label, so .doc, .docx and any unknown extension all show
            // ic_doc.
            String[] kind = kindOf(document.getFileName());
            ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(document.getName());
            ((TextView) holder.itemView.findViewById(R.id.tvDownloads)).setText(getResources().getQuantityString(R.plurals.document_downloads, downloads, downloads));
            ((ImageView) holder.itemView.findViewById(R.id.ivFileType)).setImageResource(kind == null ? R.drawable.ic_doc
                    : kind[1].equals("PDFDOWNLOAD") ? R.drawable.ic_pdf : kind[1].equals("EXCELDOWNLOAD") ? R.drawable.ic_xls
                    : kind[1].equals("PPTDOWNLOAD") ? R.drawable.ic_ppt : kind[1].equals("IMAGEDOWNLOAD") ? R.drawable.ic_img : R.drawable.ic_doc);
            // The position is read at click time, not bound, so after the list changes the tap
            // opens the document now in that row.
            holder.itemView.setOnClickListener(v -> open(documents.get(holder.getAdapterPosition())));
        }
    }
}
