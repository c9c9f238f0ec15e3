/*
 * Binds a list of offline projects to RecyclerView rows that show a title, description and
 * language, plus four image buttons. The adapter is also the touch listener for those buttons: a
 * press shrinks the button, and 300 ms later it grows it back and calls callOnClick, which runs
 * the click listener set in onBindViewHolder. Edit code opens WebViewActivity only when a network
 * is connected, and edit details opens CreateNewOfflineProjectActivity with the project's fields.
 * Share reads the stored code through DBHandler and sends it as plain text. Delete asks for
 * confirmation, deletes the record, slides the row out and then removes the project from the list
 * the caller passed in.
 */
package com.calraren.code.offline_editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calraren.code.R;
import com.calraren.code.WebViewActivity;

import java.util.ArrayList;

public class ProjectRVAdapter extends RecyclerView.Adapter<ProjectRVAdapter.ViewHolder> implements View.OnTouchListener {
    /**
     * Holds the caller's own list, so the removals made after a delete show up in that list as
     * well.
     */
    private ArrayList<ProjectModal> projectModalArrayList;
    private Context context;
    /**
     * Milliseconds for each half of the press animation, and also the delay before the click is
     * delivered.
     */
    private final int ANIMATION_TIMEOUT = 300;

    public ProjectRVAdapter(ArrayList<ProjectModal> projectModalArrayList, Context context) {
        this.projectModalArrayList = projectModalArrayList;
        this.context = context;
    }

    @NonNull
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_editor_project_rv_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ProjectModal modal = projectModalArrayList.get(position);
        holder.projectTitleTV.setText(modal.getProjectTitle());
        holder.projectDescriptionTV.setText(modal.getProjectDescription());
        holder.projectLanguageTV.setText(modal.getProjectLanguage());
        // A holder whose row was deleted comes back collapsed and hidden, so show it again.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setVisibility(View.VISIBLE);
        // onTouch returns true, so these buttons never do normal click handling, and their click
        // listeners run only through callOnClick after the press animation.
        holder.buttonEditCode.setOnTouchListener(this);
        holder.buttonEditDetails.setOnTouchListener(this);
        holder.buttonShareCode.setOnTouchListener(this);
        holder.buttonDeleteProject.setOnTouchListener(this);

        // Each listener captures the modal from this bind, and a later bind of the same holder
        // replaces the listeners.
        holder.buttonEditCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connected network, only a toast is shown and no activity starts.
                if (isNetworkConnected()) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("page_link", "1");
                    i.putExtra("project_title", modal.getProjectTitle());
                    i.putExtra("project_language", modal.getProjectLanguage());
                    // The id is sent as a String, so the receiving activity has to read it as a
                    // string extra.
                    i.putExtra("project_id", String.valueOf(modal.getId()));
                    // CLEAR_TOP with SINGLE_TOP reuses an instance of the activity that is already
                    // in the task, rather than stacking a second one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.string_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.buttonEditDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CreateNewOfflineProjectActivity.class);
                i.putExtra("project_id", String.valueOf(modal.getId()));
                i.putExtra("project_title", modal.getProjectTitle());
                i.putExtra("project_description", modal.getProjectDescription());
                i.putExtra("project_language", modal.getProjectLanguage());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }
        });
        holder.buttonShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read from the database by id on every tap, so the share always
                // carries the latest saved code.
                DBHandler dbHandler = new DBHandler(context);
                String code = dbHandler.getProjectCode(modal.getId());

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // The same code text is put in both the subject and the body.
                intent.putExtra(Intent.EXTRA_SUBJECT, code);
                intent.putExtra(Intent.EXTRA_TEXT, code);

                context.startActivity(Intent.createChooser(intent, "Share Code Using"));
            }
        });
        holder.buttonDeleteProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // It is inflated with a null parent because the dialog supplies the container.
                View promptView = LayoutInflater.from(context).inflate(R.layout.prompt_confirm_delete, null);
                Button buttonYes = promptView.findViewById(R.id.prompt_button_yes);
                Button buttonNo = promptView.findViewById(R.id.prompt_button_no);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(promptView);
                // Back or an outside tap closes the dialog without deleting anything.
                dialogBuilder.setCancelable(true);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                buttonYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DBHandler dbHandler = new DBHandler(context);
                        // The record is deleted before any animation starts, so it is gone even if
                        // the row is never removed from the list.
                        dbHandler.deleteProject(modal.getId());
                        Toast.makeText(context, "Project has been deleted successfully.", Toast.LENGTH_SHORT).show();

                        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
                        // The duration is set to 1000 ms, and the delayed collapse below waits for
                        // animation.getDuration(), so the two stay in step.
                        animation.setDuration(1000);
                        holder.itemView.startAnimation(animation);

                        // Waits the full animation duration, then collapses and hides the row
                        // and drops its project from the list.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                layoutParams.height = 0;
                                holder.itemView.setLayoutParams(layoutParams);
                                holder.itemView.setVisibility(View.GONE);
                                // The project is looked up in the list again rather than using the
                                // bound position, because the list may change during the 1000 ms
                                // wait. For example, if a row above it was removed meanwhile, the
                                // project moves from index 3 to 2. A result of -1 means it is
                                // already gone, so nothing is removed.
                                int removed = projectModalArrayList.indexOf(modal);
                                if (removed != -1) {
                                    projectModalArrayList.remove(removed);
                                    // This lets RecyclerView shift the rows below. The collapsed
                                    // holder is restored the next time it is bound.
                                    notifyItemRemoved(removed);
                                }
                            }
                        }, animation.getDuration());
                        // The dialog closes at once, while the row animation and the delayed
                        // removal carry on.
                        alertDialog.cancel();
                    }
                });
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return projectModalArrayList.size();
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView projectTitleTV, projectDescriptionTV, projectLanguageTV;

        ImageButton buttonEditCode, buttonEditDetails, buttonShareCode, buttonDeleteProject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            projectTitleTV = itemView.findViewById(R.id.project_name);
            projectDescriptionTV = itemView.findViewById(R.id.project_description);
            projectLanguageTV = itemView.findViewById(R.id.project_language);

            buttonEditCode = itemView.findViewById(R.id.button_edit_code);
            buttonEditDetails = itemView.findViewById(R.id.button_edit_details);
            buttonShareCode = itemView.findViewById(R.id.button_share_code);
            buttonDeleteProject = itemView.findViewById(R.id.button_delete_project);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN starts the sequence. For a press at t=0, the button shrinks to 0.8 over
        // 0 to 300 ms. At 300 ms it starts growing back to 1, finishing at 600 ms, and the click
        // fires at 300 ms even if the finger has moved off.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f);
            scaleX.setDuration(ANIMATION_TIMEOUT);
            scaleY.setDuration(ANIMATION_TIMEOUT);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleX).with(scaleY);
            scaleDown.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
                    scaleX.setDuration(ANIMATION_TIMEOUT);
                    scaleY.setDuration(ANIMATION_TIMEOUT);

                    AnimatorSet scaleUp = new AnimatorSet();
                    scaleUp.play(scaleX).with(scaleY);
                    scaleUp.start();
                    // This runs the click listener attached in onBindViewHolder for this button.
                    view.callOnClick();
                }
            }, ANIMATION_TIMEOUT);
        }
        // Every event is consumed, including UP and MOVE, which are otherwise ignored, so the
        // view's own press and click handling never runs.
        return true;
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
