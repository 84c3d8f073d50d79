/*
 * Fills one list row for each quantity tier. The row shows the tier quantity from getTimestamp,
 * the currency symbol with the formatted tier price from getScore, and the percent saved against
 * the base unit price, placed between fixed string resources. The currency symbol is read again
 * from the app settings on each getView.
 */
package app.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.order.shipping.ItemRecord;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class TierPriceAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Overwritten by each call to formatTierPercent, so it only ever holds the value for the most
     * recently drawn row.
     */
    private Double tierPercent;
    private Float basePrice;
    private String currencySymbol;
    private ArrayList<ItemRecord> tierItems;
    private AppUtils appUtils;
    private DataGateway appSettings;

    public TierPriceAdapter(Context context, int textViewResourceId, ArrayList<ItemRecord> tierItems, float baseUnitPrice)
    {
        super(context, textViewResourceId, tierItems);
        this.context = context;
        this.tierItems = tierItems;
        this.basePrice=baseUnitPrice;
        appSettings=new DataGateway(context);
        appUtils=new AppUtils(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_tier_price, parent, false);
        }

        TextView tvTier1 = (TextView) convertView.findViewById(R.id.tv_tier_1);
        TextView tvTier2 = (TextView) convertView.findViewById(R.id.tv_tier_2);
        TextView tvTier3 = (TextView) convertView.findViewById(R.id.tv_tier_3);
        TextView tvTier4 = (TextView) convertView.findViewById(R.id.tv_tier_4);
        TextView tvTier5 = (TextView) convertView.findViewById(R.id.tv_tier_5);
        TextView tvTier6 = (TextView) convertView.findViewById(R.id.tv_tier_6);

        // The tier's quantity comes from getTimestamp and its unit price from getScore.
        long qty=tierItems.get(position).getTimestamp();
        double price= tierItems.get(position).getScore();
        // The symbol is fetched on every row, so a settings change shows up the next time rows are
        // drawn.
        currencySymbol=appSettings.getSettings().getCurrencySymbol();
        String tier1=String.valueOf(R.string.buy_);
        String tier3=String.valueOf(R.string.buy_);
        String tier4=currencySymbol+appUtils.formatPrice(String.valueOf(price));
        String tier5=String.valueOf(R.string.buy_);
        // The percent is formatted by formatPrice before "%" is appended, so it is shown with the
        // same formatting as prices.
        String tier6=formatTierPercent(position)+"%";


        // The setText overloads taking a resource id resolve the string in the current locale.
        tvTier1.setText(R.string.buy_);
        tvTier2.setText(String.valueOf(qty));
        tvTier3.setText(R.string.at_);
        tvTier4.setText(tier4);
        tvTier5.setText(R.string.each_and_save);
        tvTier6.setText(tier6);


        return convertView;

    }

    private String formatTierPercent(int position) {

        // The percent saved is the base price less the tier price, over the base price, times 100.
        // Example: tier 90 on base 100 gives 10.0, formatted with formatPrice. A zero base price
        // gives infinity or NaN.
        tierPercent=(Double.valueOf(basePrice)-tierItems.get(position).getScore())/Double.valueOf(basePrice)*100;
        // String.valueOf gives plain decimal text such as "10.0", which formatPrice then turns
        // into the shown figure.
        String discountInPercent=String.valueOf(tierPercent);
        discountInPercent=appUtils.formatPrice(discountInPercent);

        return discountInPercent;
    }
}
