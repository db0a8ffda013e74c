/*
 * Shows the current event's notes as a paged list with pull-to-refresh, and keeps a Realm copy so
 * the list can still be filled when the device is offline. On creation the fragment reads its
 * arguments and sets up the toolbar for either a side drawer or back navigation. It then fetches
 * page 0 from the note_list_v2 endpoint when online, or reads the stored notes when offline. Each
 * page that arrives goes through Realm and is appended to the shared notes list that NotesAdapter
 * renders, and scrolling near the end requests the next page. The fragment also exposes itself
 * through static listener fields, so other screens can report added, edited or deleted notes,
 * which it applies to the list and to Realm.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.NotesAdapter;
import com.torritra.api.ApiCallback2;
import com.torritra.api.ApiService2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.FilterListener;
import com.torritra.interfaces.NoteAddListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.Data;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.models.statecall.offline.NotesList;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements FilterListener for note edits and deletions and NoteAddListener for new notes; both
 * callbacks work on the same notes list and adapter as the paging code, so they must keep its
 * contents and notifications consistent.
 */
public class SurveyFragment extends Fragment implements FilterListener,NoteAddListener {
    private ApiService2 apiClient;
    private Toolbar toolbar;
    private TextView toolbarTitle, emptyText, newNoteRefreshText;
    private ImageView emptyImage;
    private ProgressBar progressBar;
    private Realm realm;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView notesRecycler;
    private NotesAdapter notesAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    private LinearLayout addNoteLayout, noResultLayout;
    private Context context;
    private Activity activity;
    /**
     * Static so code outside the fragment can reach the live instance; onCreateView assigns this
     * to both, so they point at the most recently created view of this fragment until it is destroyed.
     */
    public static FilterListener noteEditListener;
    public static NoteAddListener noteAddListener;
    private GeneralHelper helper;
    private int totalItemCount;
    /**
     * True while a page request is pending or paging is paused; the scroll listener sets it before
     * fetching, and either callback clears it once the reply arrives.
     */
    private boolean isLoadingMore;
    /**
     * The next page is requested once the item count is at most the last visible position plus
     * this value, e.g. 20 items with last visible index 19 gives 20 <= 20, so the request fires
     * one row before the end.
     */
    private int visibleThreshold = 1;
    private boolean isResponseReceived;
    private boolean isLastPage = false;
    /**
     * Zero-based index of the next page to request; it is advanced only by a successful response
     * that is not the last page, and every refresh resets it to 0.
     */
    private int currentPage = 0;
    /**
     * Held in a field so onPause can act on the most recent query result.
     */
    private RealmResults<NotesList> notesResults;
    private boolean refreshRequested;

    /**
     * The same list instance is handed to every NotesAdapter, so it is only changed in place
     * (clear, addAll, add, remove) and then followed by a notify call; assigning a new list would
     * leave the adapter showing the old one.
     */
    private List<NotesList> notes = new ArrayList<>();
    /**
     * Empty defaults keep the equalsIgnoreCase checks in onCreateView from meeting null when the
     * fragment is created without arguments.
     */
    private String title = "", cameFrom = "";
    /**
     * Page count reported by the server: 0 ends paging right away, -1 never ends it through the
     * last-page check, and any other value n ends it once page n-1 has loaded.
     */
    private int totalPages = 0;

    /**
     * Rebuilds the list from the notes stored in Realm; it is used when offline and after local
     * edits. With fromSwipe true it first resets paging the way a pull-to-refresh would and
     * cancels pending API calls. With false it keeps the current paging state.
     */
    private void loadNotesFromRealm(boolean fromSwipe) {
        if (fromSwipe) {
            currentPage = 0;
            totalPages = 0;
            isLastPage = false;
            // Setting this to true keeps the scroll listener from requesting server pages while
            // the list holds locally stored data.
            isLoadingMore = true;
            apiClient.cancelAll();
            notesRecycler.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }

        // The query arguments are the current event id and organiser id from preferences, an
        // isDeactive value of 0, and Sort.DESCENDING on id. onNoteAdded sets the same event and
        // organiser values on new rows.
        RealmQuery<NotesList> notesRealmQuery = realm.where(NotesList.class);
        notesRealmQuery.equalTo("eventId", helper.getPref(Utility.EVENT_ID));
        notesRealmQuery.equalTo("isDeactive", 0);
        notesRealmQuery.equalTo("organiserId", helper.getPref(Utility.ORGANISER_ID));
        notesRealmQuery.sort("id", Sort.DESCENDING);
        notesResults = notesRealmQuery.findAll();

        // The list and adapter are refreshed only when all three checks on notesResults pass;
        // otherwise notes keeps whatever it held before.
        if (notesResults != null && notesResults.isValid() && notesResults.isLoaded()) {
            notes.clear();
            notes.addAll(notesResults);

            // The adapter is created once and attached to the recycler; after that, only a
            // data-change notification is needed because it shares the notes list.
            if (notesAdapter == null) {
                notesAdapter = new NotesAdapter(activity, context, notesRecycler, noteEditListener, notes, layoutManager);
                notesRecycler.setAdapter(notesAdapter);
            } else {
                notesAdapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.GONE);
        }

        // The spinner and the refresh indicator are cleared on every path, whether or not stored
        // rows were found.
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // Removes any load-more row the scroll listener added, so a footer spinner is not left
        // behind when paging switches to local data.
        if (notesAdapter != null && notesAdapter.isLoaderShown) {
            notesAdapter.removeLoader();
        }

        // The empty state applies only while on page 0 with no rows. Online it shows the no-notes
        // image with blank text; offline it shows the internet image and the internet_err message.
        // For example, offline with nothing stored, the user sees the internet error screen.
        if (currentPage == 0 && (notesAdapter == null || notesAdapter.getItemCount() <= 0)) {
            notesRecycler.setVisibility(View.GONE);
            if (NetworkUtil.isNetworkAvailable(context)) {
                emptyText.setText("");
                emptyImage.setImageResource(R.drawable.no_notes_found);
            } else {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
            }
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText("");
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the screen arguments into a Bundle that onCreateView reads back. A cameFrom of
     * MainActivityWithSlidePanel selects the drawer-style toolbar; any other value selects the
     * back arrow.
     */
    public static SurveyFragment newInstance(String cameFrom, String title, int section_type_id, int section_id) {

        SurveyFragment fragment = new SurveyFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        args.putInt("section_type_id", section_type_id);
        args.putInt("section_id", section_id);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Requests one page of notes. page is the index to ask for, and caller only labels the log
     * line. Online it posts note_list_v2 and handles the reply in the callbacks below. Offline it
     * clears the indicators and, for page 0, shows the internet error screen.
     */
    private void fetchNotesPage(int page, String caller) {
        helper.log("call_from", caller + " Page = " + page);

        // The empty state is hidden up front; the callbacks or the offline branch decide again
        // whether to show it.
        noResultLayout.setVisibility(View.GONE);
        emptyText.setText("");

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (page == 0) {
                emptyImage.setImageResource(R.drawable.no_notes_found);
                // The centre spinner is skipped when the pull-to-refresh indicator is already
                // spinning, so only one loading indicator shows.
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            // The page index is sent as a string, isPaginate "1" asks for a paged reply, and
            // target is the signed-in user (USER_ID).
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.target = helper.getPref(Utility.USER_ID);

            // page is captured by this callback, but the last-page check below reads the
            // currentPage field as it stands when the reply arrives.
            apiClient.callApi("note_list_v2", bodyParameterClass, new ApiCallback2() {
                @Override
                public void onSuccess(StateCallResponse response) {
                    isResponseReceived = true;
                    isLoadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    notesRecycler.setVisibility(View.VISIBLE);

                    // A page 0 reply replaces the list, and the clearing happens before the status
                    // is checked, so an error status on page 0 also empties the list.
                    if (page == 0 && notes != null) {
                        notes.clear();
                    }

                    if (notesAdapter != null && notesAdapter.isLoaderShown) {
                        notesAdapter.removeLoader();
                    }
                    swipeRefresh.setRefreshing(false);

                    if (response != null) {
                        // The status is compared as the string "200"; any other status is passed
                        // to showErrorDialog with its message.
                        if (response.getStatus().equalsIgnoreCase("200")) {
                            if (response.getData() != null) {
                                Data data = response.getData();

                                if (data != null) {
                                    if (data.getNotesList() != null && data.getNotesList().size() > 0) {
                                        // These Realm steps run before the notes join the
                                        // in-memory list, in the same order used in onNoteChanged
                                        // and onNoteAdded.
                                        if (realm.isInTransaction()) {
                                            realm.cancelTransaction();
                                        }
                                        realm.beginTransaction();

                                        realm.copyToRealmOrUpdate(data.getNotesList());
                                        realm.commitTransaction();

                                        // Notes are appended in the order received, after the rows
                                        // of earlier pages.
                                        notes.addAll(data.getNotesList());
                                        if (notesAdapter == null) {
                                            notesAdapter = new NotesAdapter(activity, context, notesRecycler, noteEditListener, notes, layoutManager);
                                            notesRecycler.setAdapter(notesAdapter);
                                        } else {
                                            notesAdapter.notifyDataSetChanged();
                                        }
                                        isLoadingMore = false;
                                    }

                                    // On page 0, totalPages is reset first, so a reply without a
                                    // total leaves it at 0 and marks the list as complete.
                                    if (page == 0) {
                                        totalPages = 0;
                                    }

                                    // Example: with totalPages 3, the replies for pages 0 and 1
                                    // move currentPage to 1 and then 2; the reply at currentPage 2
                                    // meets 3 - 1 == 2 and sets isLastPage, which stops the scroll
                                    // listener.
                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();

                                    // Stop paging once the last page has been loaded
                                    if (totalPages == 0 || (totalPages != -1 && (totalPages - 1) == currentPage)) {
                                        isLastPage = true;
                                    } else {
                                        currentPage++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            helper.showErrorDialog(activity, context, "" + response.getStatus(), "" + response.getMessage());
                        }

                        // Visibility follows the list, not the reply, so a failed later page
                        // leaves the rows already loaded on screen.
                        if (notes == null || notes.size() == 0) {
                            notesRecycler.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            notesRecycler.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String e) {
                    // currentPage is not advanced here, so the page that failed is the one a later
                    // request will ask for again.
                    isResponseReceived = true;
                    isLoadingMore = false;
                    helper.log("Error_note_list", "" + e);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    if (notesAdapter != null && notesAdapter.isLoaderShown) {
                        notesAdapter.removeLoader();
                    }

                    if (notes == null || notes.size() == 0) {
                        notesRecycler.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        notesRecycler.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Offline: no request is made. Page 0 shows the internet error screen, while a later
            // page only drops its loader row and keeps the existing rows.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (notesAdapter != null && notesAdapter.isLoaderShown) {
                notesAdapter.removeLoader();
            }

            if (page == 0) {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                notesRecycler.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.internet);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setText("");
            }
        }
    }

    /**
     * Looks up the views, applies the theme colour and starts the first load. helper and context
     * must already be set, since onCreateView assigns them before calling this.
     */
    public void initViews(View view) {
        apiClient = ApiService2.getInstance(context);
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        emptyText = view.findViewById(R.id.txtEmpty);
        newNoteRefreshText = view.findViewById(R.id.tvNewNoteRefresh);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyText = view.findViewById(R.id.txtEmpty);
        notesRecycler = view.findViewById(R.id.rvNotes);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        addNoteLayout = view.findViewById(R.id.linNewNote);
        noResultLayout = view.findViewById(R.id.lin_no_search_result_found);


        layoutManager = new WrapContentLinearLayoutManager(context);
        notesRecycler.setLayoutManager(layoutManager);


        // THEME_COLOR goes through Color.parseColor, which throws IllegalArgumentException if the
        // stored preference is not a valid colour string.
        swipeRefresh.setColorSchemeColors(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

        emptyImage.setImageResource(R.drawable.no_notes_found);
        emptyText.setText("");

        newNoteRefreshText.setVisibility(View.GONE);

        if (realm == null || realm.isClosed())
            realm = Realm.getDefaultInstance();
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }

        // The first load asks the server for page 0 when online (logged as swipe_refresh). Offline
        // it reads stored notes with paging reset.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            fetchNotesPage(currentPage, "swipe_refresh");
        } else {
            loadNotesFromRealm(true);
        }


        // The add-note row is shown only when the attendee_is_note_list_show preference equals
        // "1".
        if (helper.getPref("attendee_is_note_list_show").equalsIgnoreCase("1")) {
            addNoteLayout.setVisibility(View.VISIBLE);
        } else {
            addNoteLayout.setVisibility(View.GONE);
        }

        // Tapping the new-notes banner jumps to the top row when there is one, then hides the
        // banner.
        newNoteRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notes.size() > 0)
                    notesRecycler.scrollToPosition(0);
                newNoteRefreshText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies an edit or deletion reported from elsewhere. A non-empty updatedNote changes the
     * matching note's text and type; an empty one removes it. A position other than -1 checks only
     * that row, while -1 scans every row for matches.
     */
    @Override
    public void onNoteChanged(int position, String idChecker, String noteType, String updatedNote) {
        boolean isEligibleForUpdate = false;

        if (position != -1) {
            // A position outside the list is ignored, and only the shared empty-state check at the
            // end runs.
            if (notes != null && notes.size() > 0 && notes.size() > position) {
                NotesList notesObject = notes.get(position);
                if (notesObject != null && noteType != null && !noteType.isEmpty()) {
                    // A row matches by type: AGENDA compares the agenda id, SPEAKER compares the
                    // numeric speaker id with idChecker parsed as an int (a non-numeric idChecker
                    // throws NumberFormatException), PERSONAL compares the note's own id, and
                    // empty or ATTENDEE compares the target id. A null or empty noteType falls
                    // back to the target id.
                    if (noteType.equalsIgnoreCase("AGENDA")) {
                        if (notesObject.getAgenda() != null && notesObject.getAgenda().getId() != null && notesObject.getAgenda().getId().equalsIgnoreCase(idChecker))
                            isEligibleForUpdate = true;
                    } else if (noteType.equalsIgnoreCase("SPEAKER")) {
                        if (notesObject.getSpeaker() != null && notesObject.getSpeaker().getId() != null && notesObject.getSpeaker().getId() == Integer.parseInt(idChecker))
                            isEligibleForUpdate = true;
                    } else if (noteType.equalsIgnoreCase("PERSONAL")) {
                        if (notesObject.getId() != null && notesObject.getId().equalsIgnoreCase(idChecker)) {
                            isEligibleForUpdate = true;
                        }
                    } else if (noteType.equalsIgnoreCase("") || noteType.equalsIgnoreCase("ATTENDEE")) {
                        if (notesObject.getTarget() != null && notesObject.getTarget().getId().equalsIgnoreCase(idChecker))
                            isEligibleForUpdate = true;
                    }
                } else if (notesObject != null && notesObject.getTarget() != null && notesObject.getTarget().getId().equalsIgnoreCase(idChecker)) {
                    isEligibleForUpdate = true;
                }

                if (isEligibleForUpdate) {
                    if (notes != null && notes.size() > 0) {
                        // On this path only an empty string counts as a deletion; text made only
                        // of spaces is saved as an edit, while the position -1 path trims before
                        // checking.
                        if (!updatedNote.isEmpty()) {
                            // A fresh local Realm variable is used here and hides the field of the
                            // same name.
                            Realm realm = Realm.getDefaultInstance();
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.beginTransaction();
                            RealmQuery<NotesList> notesQuery = realm.where(NotesList.class);
                            notesQuery.equalTo("id", notes.get(position).getId());
                            NotesList realmNotes = notesQuery.findFirst();
                            // When no stored row has this id, the Realm steps still finish but the
                            // list is left unchanged.
                            if (realmNotes == null) {
                                realm.commitTransaction();
                            } else {
                                realmNotes.setNotes(updatedNote);
                                if (noteType != null)
                                    realmNotes.setNoteType(noteType);
                                realm.commitTransaction();

                                // The list is rebuilt from Realm so it shows the saved text;
                                // paging state is kept because fromSwipe is false.
                                loadNotesFromRealm(false);
                            }
                            realm.close();

                        } else {
                            if (updatedNote.isEmpty() && notes != null && notes.size() > position) {
                                String noteId = notes.get(position).getId();
                                if (noteId != null && !noteId.isEmpty()) {
                                    // The deletion path uses the field realm opened in initViews,
                                    // not a fresh instance.
                                    realm.beginTransaction();
                                    RealmQuery<NotesList> notesQuery = realm.where(NotesList.class);
                                    notesQuery.equalTo("id", notes.get(position).getId());
                                    NotesList realmNotes = notesQuery.findFirst();
                                    if (realmNotes == null) {
                                        realm.commitTransaction();
                                    } else {
                                        realmNotes.deleteFromRealm();
                                        realm.commitTransaction();

                                        loadNotesFromRealm(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With position -1, every row that matches idChecker and noteType is updated or
            // removed.
            if (notes != null && notes.size() > 0) {
                for (int i = 0; i < notes.size(); i++) {
                    NotesList notesObject = notes.get(i);
                    isEligibleForUpdate = false;

                    if (notesObject != null && noteType != null && !noteType.isEmpty()) {
                        if (noteType.equalsIgnoreCase("AGENDA")) {
                            if (notesObject.getAgenda() != null && notesObject.getAgenda().getId() != null && notesObject.getAgenda().getId().equalsIgnoreCase(idChecker))
                                isEligibleForUpdate = true;
                        } else if (noteType.equalsIgnoreCase("SPEAKER")) {
                            if (notesObject.getSpeaker() != null && notesObject.getSpeaker().getId() != null && notesObject.getSpeaker().getId() == Integer.parseInt(idChecker))
                                isEligibleForUpdate = true;
                        } else if (noteType.equalsIgnoreCase("PERSONAL")) {
                            if (notesObject.getId() != null && notesObject.getId().equalsIgnoreCase(idChecker)) {
                                isEligibleForUpdate = true;
                            }
                        } else if (noteType.equalsIgnoreCase("") || noteType.equalsIgnoreCase("ATTENDEE")) {
                            if (notesObject.getTarget() != null && notesObject.getTarget().getId() != null && notesObject.getTarget().getId().equalsIgnoreCase(idChecker))
                                isEligibleForUpdate = true;
                        }
                    } else if (notesObject != null && notesObject.getTarget() != null && notesObject.getTarget().getId() != null && notesObject.getTarget().getId().equalsIgnoreCase(idChecker)) {
                        isEligibleForUpdate = true;
                    }
                    if (isEligibleForUpdate && notesAdapter != null) {
                        if (notes != null && notes.size() > 0) {
                            if (!updatedNote.trim().isEmpty()) {
                                Realm realm = Realm.getDefaultInstance();
                                if (realm.isInTransaction())
                                    realm.cancelTransaction();
                                realm.beginTransaction();
                                // The in-list object itself is changed between the Realm calls,
                                // and the list is then rebuilt from Realm.
                                notes.get(i).setNotes(updatedNote);
                                if (noteType != null)
                                    notes.get(i).setNoteType(noteType);
                                realm.copyToRealmOrUpdate(notes.get(i));
                                realm.commitTransaction();
                                realm.close();

                                loadNotesFromRealm(false);
                            } else {
                                // The row is removed from the in-memory list and the adapter,
                                // and its stored copy is deleted from Realm.
                                String noteId = notes.get(i).getId();
                                notes.remove(i);
                                i--;
                                notesAdapter.notifyDataSetChanged();
                                if (noteId != null && !noteId.isEmpty()) {
                                    if (realm.isInTransaction())
                                        realm.cancelTransaction();
                                    realm.beginTransaction();
                                    NotesList realmNotes = realm.where(NotesList.class).equalTo("id", noteId).findFirst();
                                    if (realmNotes != null)
                                        realmNotes.deleteFromRealm();
                                    realm.commitTransaction();
                                }
                            }
                        }
                    }
                }
            }
        }

        // After any change, the list or the empty state is shown, using the same online and
        // offline messages as loadNotesFromRealm.
        if (notes == null || notes.size() == 0) {
            notesRecycler.setVisibility(View.GONE);
            if (NetworkUtil.isNetworkAvailable(context)) {
                emptyText.setText("");
                emptyImage.setImageResource(R.drawable.no_notes_found);
            } else {
                emptyText.setText(activity.getResources().getString(R.string.internet_err));
                emptyImage.setImageResource(R.drawable.internet);
            }
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText("");
            notesRecycler.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the notes layout and wires the screen. context, activity and helper are set before
     * initViews because that method and the initial load need them. The listeners are published
     * before any load, so callbacks can reach this instance as soon as the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notes, container, false);
        context = getContext();
        activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            cameFrom = bundle.getString("cameFrom", "");
            title = bundle.getString("title", "");
            bundle.getInt("section_id", -1);
            bundle.getInt("section_type_id", -1);
        }

        // Registers this instance in the static fields; noteEditListener is then passed to every
        // NotesAdapter created here.
        noteEditListener = this;
        noteAddListener = this;
        helper = new GeneralHelper(context);
        initViews(view);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        toolbarTitle.setText(title);

        // The drawer branch casts activity to MainActivityWithSidePanel, so it requires that host;
        // any other cameFrom only needs an AppCompatActivity.
        if (cameFrom.equalsIgnoreCase("MainActivityWithSlidePanel")) {
            helper.log("came_from_screen", cameFrom);

            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
            ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
            // The hamburger toggles the drawer with Gravity.RIGHT under a right-to-left default
            // locale and Gravity.LEFT otherwise; below API 17 the tap does nothing.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.RIGHT))
                                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.RIGHT);
                            else
                                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.RIGHT);
                        } else {
                            if (MainActivityWithSidePanel.drawerLayout.isDrawerOpen(Gravity.LEFT))
                                MainActivityWithSidePanel.drawerLayout.closeDrawer(Gravity.LEFT);
                            else
                                MainActivityWithSidePanel.drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                }
            });
        } else {
            helper.log("came_from_screen", cameFrom);

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
            // An empty title falls back to R.string.notes_ for the action bar and R.string.notes
            // for the toolbar text view.
            if (title != null && !title.equalsIgnoreCase("")) {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
            } else {
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(context.getResources().getString(R.string.notes_));
            }

            if (title != null && !title.equalsIgnoreCase("")) {
                toolbarTitle.setText(title);
            } else {
                toolbarTitle.setText(context.getResources().getString(R.string.notes));
            }

            // In this branch the navigation icon behaves like the system back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }


        // On every scroll-state change, the new-notes banner is hidden once the first row is fully
        // visible, and the next page is requested when the end is near.
        notesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (newNoteRefreshText.getVisibility() == View.VISIBLE)
                        newNoteRefreshText.setVisibility(View.GONE);
                }

                totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // A next page is requested only when more pages remain, the network is up, no
                // request is pending, and the end is within visibleThreshold rows.
                if (!isLastPage && NetworkUtil.isNetworkAvailable(context) && !isLoadingMore && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    isLoadingMore = true;
                    // The loader row is added before the request; either callback, or the offline
                    // branch of fetchNotesPage, removes it.
                    if (notesAdapter != null && !notesAdapter.isLoaderShown) {
                        notesAdapter.addLoader();
                    }
                    fetchNotesPage(currentPage, "load more");
                }
            }
        });

        // Pull-to-refresh resets paging and drops the adapter reference, so the next load that has
        // rows builds a new adapter and attaches it to the recycler.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                totalPages = 0;
                isLastPage = false;
                isLoadingMore = true;
                refreshRequested = true;
                notesAdapter = null;

                // Messages are shown on the first child of the activity's content view.
                ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                apiClient.cancelAll();
                if (NetworkUtil.isNetworkAvailable(context)) {
                    helper.showToast(contentView, "" + context.getResources().getString(R.string.syncing));
                    fetchNotesPage(currentPage, "swipe_refresh");
                } else {
                    helper.showToast(contentView, "" + context.getResources().getString(R.string.internet_err));
                    loadNotesFromRealm(true);
                }
            }
        });

        // Online and logged in, the note editor opens for a new PERSONAL note with an empty id and
        // position -1. Online but logged out, LoginActivity starts with FLAG_ACTIVITY_NEW_TASK and
        // a camefrom extra. Offline, only the internet error message is shown.
        addNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                        BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
                        bodyParameterClass.noted_id = "";
                        bodyParameterClass.note_type = "PERSONAL";
                        helper.showTakeNoteDialog(activity, context, bodyParameterClass, -1, "");
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("camefrom", "HeaderTabSingleFragment");
                        context.startActivity(intent);
                    }
                } else {
                    ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    helper.showToast(contentView, "" + context.getResources().getString(R.string.internet_err));
                }
            }
        });
        return view;
    }

    /**
     * The held query result is acted on only while the field realm is still open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (realm != null && !realm.isClosed()) {
            if (notesResults != null)
                notesResults.removeAllChangeListeners();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noteEditListener == this)
            noteEditListener = null;
        if (noteAddListener == this)
            noteAddListener = null;
    }

    /**
     * Adds a note created elsewhere to the top of the list and to Realm. tempId is stored as the
     * local creation value. The event and organiser ids are set so the row carries the same values
     * that loadNotesFromRealm queries on.
     */
    @Override
    public void onNoteAdded(String tempId, String noteId, String noteType, String noteAdded) {
        Realm realm = Realm.getDefaultInstance();
        if (realm.isInTransaction())
            realm.cancelTransaction();
        realm.beginTransaction();

        NotesList newNotes = new NotesList();
        newNotes.setEventId(helper.getPref(Utility.EVENT_ID));
        newNotes.setOrganiserId(helper.getPref(Utility.ORGANISER_ID));

        // With no adapter or an empty list, a new adapter is built around the list holding the new
        // note, and the empty state is re-evaluated.
        if (notes == null || notesAdapter == null || notes.size() <= 0) {
            if (notes != null) {
                newNotes.setNoteType(noteType);
                newNotes.setId(noteId);
                newNotes.setNotes(noteAdded);
                newNotes.setLocalCreatedAt(tempId);
                notes.add(0, newNotes);
            }

            notesAdapter = new NotesAdapter(activity, context, notesRecycler, noteEditListener, notes, layoutManager);
            notesRecycler.setAdapter(notesAdapter);

            if (notes == null || notes.size() == 0) {
                notesRecycler.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                notesRecycler.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the note is inserted at index 0 so it appears first, and the existing
            // adapter is notified.
            newNotes.setNoteType(noteType);
            newNotes.setId(noteId);
            newNotes.setNotes(noteAdded);
            newNotes.setLocalCreatedAt(tempId);
            notes.add(0, newNotes);
            notesAdapter.notifyDataSetChanged();
        }

        // The new note reaches Realm only after it has been placed in the list.
        realm.copyToRealmOrUpdate(newNotes);
        realm.commitTransaction();
        realm.close();
    }
}
