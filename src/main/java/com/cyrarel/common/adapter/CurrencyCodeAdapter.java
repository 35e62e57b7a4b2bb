/*
 * Shows a list of java.util.Currency values in a RecyclerView, one currency_item row each with
 * symbol, display name and currency code. Every position uses the same layout and holder. What
 * binding shows depends on the platform level, because Currency.getDisplayName is only available
 * from API 19.
 */
package com.cyrarel.common.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarel.R;
import com.cyrarel.common.utils.TextViewRegular;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CurrencyCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * May be null, in which case getItemCount reports zero rows so binding never reads it.
     */
    private List<Currency> mListData;
    private Context context;


    public CurrencyCodeAdapter(Context context, List<Currency> mList) {
        this.mListData = mList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ViewGroup vGroupText = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.currency_item, parent, false);

        MyViewHolder holder = new MyViewHolder(vGroupText);


        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            // On API 19 and up the name view gets the display name; older devices put the code
            // there and hide it, leaving only code and symbol visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                ((MyViewHolder) holder).currency_name.setText(mListData.get(position).getDisplayName());
                ((MyViewHolder) holder).currency_code.setText(mListData.get(position).getCurrencyCode());
            } else {
                ((MyViewHolder) holder).currency_name.setText(mListData.get(position).getCurrencyCode());
                ((MyViewHolder) holder).currency_name.setVisibility(View.GONE);
                ((MyViewHolder) holder).currency_code.setText(mListData.get(position).getCurrencyCode());
            }
            ((MyViewHolder) holder).currenc_symbol.setText(mListData.get(position).getSymbol());


        }
    }


    @Override
    public int getItemCount() {

        return mListData != null ? mListData.size() : 0;
    }


    /**
     * Finds the three text views once per inflated row; onClick has no body and no listener is
     * attached here.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewRegular currenc_symbol, currency_name, currency_code;

        public MyViewHolder(View itemView) {
            super(itemView);


            currenc_symbol = (TextViewRegular) itemView.findViewById(R.id.currenc_symbol);
            currency_name = (TextViewRegular) itemView.findViewById(R.id.currency_name);
            currency_code = (TextViewRegular) itemView.findViewById(R.id.currency_code);


        }

        @Override
        public void onClick(View v) {


        }
    }


}
