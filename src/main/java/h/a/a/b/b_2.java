/*
 * Turns a multiple selection delivered as ClipData into a list of strings, one from h.a.a.a_2.a
 * per item Uri. If the Intent carries single data or no ClipData, or the API is below 18, the list
 * is empty.
 */
package h.a.a.b;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
	// Collects the paths of the items a multiple selection delivers as ClipData
	@TargetApi(16)
	public static List<String> a(final Context context, final Intent intent) {
		final List<String> result = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= 18) {
			if (intent.getData() == null) {
				final ClipData cd = intent.getClipData();
				for (int i = 0; i < (cd != null ? cd.getItemCount() : 0); ++i) {
					result.add(h.a.a.a_2.a(context, cd.getItemAt(i).getUri()));
				}
			}
		}
		return result;
	}
}
