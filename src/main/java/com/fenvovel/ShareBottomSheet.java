/*
 * Bottom-sheet menu that shows the signed-in user's name, email and photo. Its entries open the
 * about and settings screens, share the app as text, or open the app's store page for rating. The
 * sheet's style follows the app theme and is chosen in onCreate, before the view is built.
 */
package com.fenvovel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareBottomSheet extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager themeManager = new ThemeManager(getActivity());
        // A theme value of 1 selects the dark sheet style; any other value gives the light one.
        setStyle(STYLE_NORMAL, themeManager.getTheme() == 1 ? R.style.AppTheme_Dark_BottomSheetStyle : R.style.AppTheme_Light_BottomSheetStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        NavigationView navigationView = view.findViewById(R.id.navigationLayout);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The sheet is dismissed before the chosen action starts, for every item.
                ShareBottomSheet.this.dismiss();
                if(item.getItemId() == R.id.menu_about){
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                }else if(item.getItemId() == R.id.menu_setting){
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }else if(item.getItemId() == R.id.menu_share){
                    shareApp();
                }else if(item.getItemId() == R.id.menu_rate){
                    openPlayStoreRating();
                }
                // Returning false leaves the tapped item unmarked as selected.
                return false;
            }
        });

        TextView emailText = view.findViewById(R.id.user_email);
        CircleImageView profileImage = view.findViewById(R.id.userProfile);
        TextView nameText = view.findViewById(R.id.user_name);

        // Assumes a signed-in user, since getCurrentUser is used without a null check.
        nameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        emailText.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // Placeholder and error use the same drawable, so the default avatar shows while the photo
        // loads and when loading fails.
        Glide.with(getActivity()).load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                .placeholder(R.drawable.user_profile_drawable)
                .error(R.drawable.user_profile_drawable)
                .into(profileImage);
        return view;
    }

    private void openPlayStoreRating(){
        // The market: scheme is handled only by an installed store app.
        // Without one, a message says so.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getActivity().getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No store app found to rate this app", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareApp() {
        // The chooser lets the user pick any app that accepts plain text; the message carries the
        // store link from resources.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Download Traffic Sign Learning/Quiz app now"+"\n"+getResources().getString(R.string.google_play_store_app_url));
        startActivity(Intent.createChooser(intent, "Choose one of the app to share"));
    }


}
