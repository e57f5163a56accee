/*
 * Shows a full-width dialog listing library names from a string-array resource. Tapping a row
 * opens the URL at the same index in a second array through an ACTION_VIEW intent. The two arrays
 * are parallel lists, so entry i of library_names must match entry i of library_url. The theme
 * follows the saved ThemeManager value: light for 0, dark otherwise.
 */
package com.fenvovel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

public class LicensesDialogFragment extends androidx.fragment.app.DialogFragment {

    RecyclerView recyclerView;
    ArrayList<String> libraryNames, libraryUrls;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_liker_layout, container, false);
        // Copied into new ArrayLists; the adapter keeps these same lists, and getItemCount counts
        // only the names.
        libraryNames = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.library_names)));
        libraryUrls = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.library_url)));
        recyclerView = view.findViewById(R.id.likersList);
        recyclerView.setAdapter(new LibraryListAdapter(getContext(), libraryNames, libraryUrls));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = new ThemeManager(getActivity()).getTheme();
        int theme;
        if (mode == 0) theme = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        else theme = android.R.style.Theme_Material_Dialog_NoActionBar;
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            // Runs once the dialog window exists. MATCH_PARENT widens the dialog to the screen,
            // while its height follows the list content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The row count comes from names, so urls needs at least as many entries for every tapped row
     * to find its link.
     */
    public class LibraryListAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<String> names, urls;

        public LibraryListAdapter(Context context, ArrayList<String> names, ArrayList<String> urls) {
            this.context = context;
            this.names = names;
            this.urls = urls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The second argument is the view type. It is passed on as createItemView's "position"
            // parameter and not used there.
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindView((LibraryViewHolder)holder, i);
        }

        public  class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView libraryNameView;

            public LibraryViewHolder(View itemView) {
                super(itemView);
                libraryNameView = itemView.findViewById(R.id.libName);
                // The whole row view is the click target, so a tap anywhere on the row opens the
                // link.
                itemView.setOnClickListener(LibraryViewHolder.this);
            }


            @Override
            public void onClick(View v) {
                // getAdapterPosition maps the tapped row to its index in urls; for example, the
                // third row opens urls.get(2).
                Intent intent = new Intent(Intent.ACTION_VIEW,
                                                     Uri.parse(urls.get(getAdapterPosition())));
                context.startActivity(intent);
            }
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        public LibraryViewHolder createItemView(ViewGroup parent, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_lib_textview_item_layout, parent, false);
             return new LibraryViewHolder(view);
        }


        /**
         * Only the name is bound; the URL is looked up at click time.
         */
        public void bindView(LibraryViewHolder viewHolder, int position) {
            viewHolder.libraryNameView.setText(names.get(position));
        }

    }
}
