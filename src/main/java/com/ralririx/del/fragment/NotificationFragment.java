/*
 * Shows the stored notifications in a vertical list: onCreateView inflates the layout, gives the
 * RecyclerView a linear layout manager and hands NotificationAdapter what NotificationModel.load
 * returns for this activity. The list is read only when the view is built, so anything stored
 * while the view is open shows once it is built again.
 */
package com.ralririx.del.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Adapter.NotificationAdapter;
import com.ralririx.del.Modules.NotificationModel;
import com.ralririx.del.R;

/**
 * The pushes the app received (kept by NotificationModel), newest first. A row opens its URL.
 */
public class NotificationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NotificationAdapter(getActivity(), NotificationModel.load(getActivity())));
        return view;
    }
}
