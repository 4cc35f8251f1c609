package com.jalrator.yjstar.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: context is the host activity (set in onAttach); onCreateView inflates the
 * layout, attaches the presenter from newP() once and binds the views.
 */
public abstract class BaseFragment<P> extends Fragment implements IView<P> {

    protected AppCompatActivity context;

    private P p;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // A view created again (e.g. in a pager) keeps the presenter it already has.
        if (p == null) {
            p = newP();
            if (p instanceof IPresent) {
                ((IPresent) p).attachView(this);
            }
        }
        bindUI(rootView);
        initData(savedInstanceState);
        setListener();
        return rootView;
    }

    @Override
    public void setListener() {
    }

    public P getP() {
        return p;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p instanceof IPresent) {
            ((IPresent) p).detachView();
        }
    }
}
