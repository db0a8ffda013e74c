/*
 * Binds a fragment-owned list of notes to rows, plus one loader row after them while a further
 * page is fetched. The loader is not an entry of the list: isLoaderShown adds one to the count,
 * and addLoader and removeLoader only announce the insert or removal at index notes.size(). Each
 * note row picks its subject from the note type and the attached agenda, speaker or target. A tap
 * hands that subject's id and the type to the helper's note dialog.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.FilterListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.NotesList;

import java.util.List;

/**
 * The rows of the notes list (SurveyFragment): what each note is about (a session, a speaker, an
 * attendee, or the user's own) and its text; a tap opens the note in the note editor. While the
 * next page loads, a loader row follows the notes. The list is the fragment's own.
 */
public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NOTE = 0;
    private static final int TYPE_LOADER = 1;

    /**
     * Read by getItemCount and so by getItemViewType; change it through addLoader and removeLoader
     * so the change is announced.
     */
    public boolean isLoaderShown = false;

    private final Activity activity;
    private final Context context;
    private final RecyclerView recyclerView;
    private final FilterListener noteListener;
    private final List<NotesList> notes;
    private final WrapContentLinearLayoutManager layoutManager;
    private final GeneralHelper helper;

    public NotesAdapter(Activity activity, Context context, RecyclerView recyclerView, FilterListener noteListener, List<NotesList> notes,
                        WrapContentLinearLayoutManager layoutManager) {
        this.activity = activity;
        this.context = context;
        this.recyclerView = recyclerView;
        this.noteListener = noteListener;
        this.notes = notes;
        this.layoutManager = layoutManager;
        this.helper = new GeneralHelper(context);
    }

    /**
     * The loader is announced at index notes.size(), so with 10 notes it appears at position 10.
     */
    public void addLoader() {
        isLoaderShown = true;
        notifyItemInserted(notes.size());
    }

    /**
     * Call before the next page is appended: with 10 old and 10 new notes, appending first would
     * announce the removal at 20 while the loader was drawn at 10.
     */
    public void removeLoader() {
        isLoaderShown = false;
        notifyItemRemoved(notes.size());
    }

    @Override
    public int getItemCount() {
        return notes.size() + (isLoaderShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the notes is the loader; with 10 notes and the loader shown,
        // positions 0 to 9 are notes and 10 is the loader.
        return position < notes.size() ? TYPE_NOTE : TYPE_LOADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_bottom_loader, parent, false)) {
            };
        }
        return new NoteViewHolder(inflater.inflate(R.layout.single_layout_note, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The loader row has nothing to bind.
        if (!(viewHolder instanceof NoteViewHolder)) {
            return;
        }
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        NotesList note = notes.get(position);
        // A null type becomes empty, so it matches no named type, and such a note with a target is
        // shown as about an attendee.
        String type = note.getNoteType() == null ? "" : note.getNoteType();
        String about = "";
        // Kept as the note's own id when no agenda, speaker or target branch applies, as for a
        // personal note.
        String notedId = note.getId();
        if (type.equalsIgnoreCase("AGENDA") && note.getAgenda() != null) {
            about = note.getAgenda().getName();
            notedId = note.getAgenda().getId();
            holder.about.setText(context.getString(R.string.note_about_session, about));
        } else if (type.equalsIgnoreCase("SPEAKER") && note.getSpeaker() != null) {
            about = note.getSpeaker().getName();
            notedId = "" + note.getSpeaker().getId();
            holder.about.setText(context.getString(R.string.note_about_speaker, about));
        } else if (!type.equalsIgnoreCase("PERSONAL") && note.getTarget() != null) {
            about = (note.getTarget().getFirstName() + " " + note.getTarget().getLastName()).trim();
            notedId = note.getTarget().getId();
            holder.about.setText(context.getString(R.string.note_about_attendee, about));
        } else {
            holder.about.setText(R.string.personal_note);
        }
        holder.text.setText(note.getNotes());

        // about and notedId are reassigned above, so the lambda needs these effectively final
        // copies.
        String noteFor = about;
        String noteId = notedId;
        holder.itemView.setOnClickListener(v -> {
            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
            bodyParameterClass.noted_id = noteId;
            bodyParameterClass.note_type = type;
            // The position is read at tap time rather than at bind time, so it stays right after
            // rows above it move.
            helper.showTakeNoteDialog(activity, context, bodyParameterClass, holder.getAdapterPosition(), noteFor);
        });
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        final TextView about;
        final TextView text;

        NoteViewHolder(View itemView) {
            super(itemView);
            about = itemView.findViewById(R.id.tvNoteAbout);
            text = itemView.findViewById(R.id.tvNoteText);
        }
    }
}
