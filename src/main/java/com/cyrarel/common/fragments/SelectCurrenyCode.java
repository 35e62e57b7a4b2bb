/*
 * Shows a currency picker built through newInstance, which stores a caller-chosen position in the
 * arguments. All JDK currencies are sorted by code and shown through CurrencyCodeAdapter. A tap
 * wraps the chosen Currency in a CurrencyNew and returns it to the CommonListener host together
 * with that stored position. The back view calls pressCancel instead.
 */
package com.cyrarel.common.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.adapter.CurrencyCodeAdapter;
import com.cyrarel.common.interfaces.CommonListener;
import com.cyrarel.common.models.CurrencyNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

/**
 * The currency list, sorted by code. A tap hands the currency to the host together with the
 * request position it was opened with; cancel goes back.
 */
public class SelectCurrenyCode extends Fragment {

    private static final String ARG_POSITION = "position";
    private CommonListener commonListener;
    /**
     * Copied from the JDK's set of available currencies, which has no defined order, so
     * onViewCreated sorts it before the adapter sees it.
     */
    private final List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());

    /**
     * Use this instead of the constructor: the click handler reads ARG_POSITION from the
     * arguments, which a plain new instance does not have.
     */
    public static SelectCurrenyCode newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        SelectCurrenyCode fragment = new SelectCurrenyCode();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        commonListener = (CommonListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.currency_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonListener.pressCancel();
            }
        });
        Collections.sort(currencies, new Comparator<Currency>() {
            @Override
            public int compare(Currency a, Currency b) {
                // Ordered by the ISO 4217 code string, so "EUR" comes before "USD".
                return a.getCurrencyCode().compareTo(b.getCurrencyCode());
            }
        });
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CurrencyCodeAdapter(getActivity(), currencies));
        // Click listeners are set on each row as it attaches rather than in the adapter, and the
        // position is looked up at click time, so a recycled row maps to the item it currently
        // shows.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        int position = recyclerView.getChildAdapterPosition(row);
                        commonListener.selectedCurrency(getArguments().getInt(ARG_POSITION),
                                new CurrencyNew(currencies.get(position)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
    }
}
