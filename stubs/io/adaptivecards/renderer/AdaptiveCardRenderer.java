/* Stand-in for Adaptive Cards (io.adaptivecards), a native renderer that no registry serves for the JVM: a small working replacement written from the app's callers. */
package io.adaptivecards.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Renders a card into plain views: TextBlock as text, Image through the registered online image
 * loader, Container and ColumnSet as nested rows, and each action as a button that calls the
 * handler. Other element types are skipped.
 */
public class AdaptiveCardRenderer {

    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard card,
                                       final ICardActionHandler handler, HostConfig hostConfig) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final RenderedAdaptiveCard rendered = new RenderedAdaptiveCard(root, card);
        // Every TextBlock gets this one default size, and its own "size" setting is ignored; in
        // Adaptive Cards, a TextBlock's size (small, medium, large and so on) picks among the host
        // config's font sizes.
        int fontSize = hostConfig == null ? 14 : hostConfig.getDefaultFontSize();
        addElements(context, root, card.GetBody(), fontSize);
        for (final BaseActionElement action : card.GetActions()) {
            Button button = new Button(context);
            button.setText(action.GetTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) handler.onAction(action, rendered);
                }
            });
            root.addView(button);
        }
        return rendered;
    }

    private void addElements(Context context, LinearLayout parent, List<BaseCardElement> elements, int fontSize) {
        for (BaseCardElement element : elements) {
            JSONObject json = element.getJson();
            String type = element.GetElementTypeString();
            if ("TextBlock".equals(type)) {
                TextView text = new TextView(context);
                text.setText(json.optString("text"));
                text.setTextSize(fontSize);
                parent.addView(text);
            } else if ("Image".equals(type)) {
                ImageView image = new ImageView(context);
                parent.addView(image);
                loadImage(image, json.optString("url"));
            } else if ("Container".equals(type)) {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                addElements(context, box, AdaptiveCard.elements(json.optJSONArray("items")), fontSize);
                parent.addView(box);
            } else if ("ColumnSet".equals(type)) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                JSONArray columns = json.optJSONArray("columns");
                for (int i = 0; columns != null && i < columns.length(); i++) {
                    JSONObject column = columns.optJSONObject(i);
                    if (column == null) continue;
                    LinearLayout col = new LinearLayout(context);
                    col.setOrientation(LinearLayout.VERTICAL);
                    addElements(context, col, AdaptiveCard.elements(column.optJSONArray("items")), fontSize);
                    row.addView(col, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                parent.addView(row);
            }
        }
    }

    private void loadImage(final ImageView image, final String url) {
        final IOnlineImageLoader loader = CardRendererRegistration.getInstance().getOnlineImageLoader();
        if (loader == null || url == null || url.isEmpty()) return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpRequestResult<Bitmap> result = loader.loadOnlineImage(url, new GenericImageLoaderAsync(url));
                    if (result != null && result.getResult() != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(result.getResult());
                            }
                        });
                    }
                } catch (Exception e) {
                    // the image stays empty
                }
            }
        }).start();
    }
}
