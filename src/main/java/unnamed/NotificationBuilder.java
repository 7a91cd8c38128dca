package unnamed;

import android.app.Notification;
import android.content.Context;

/**
 * Builds the ongoing notification of the recording services. Each setter gives back the builder.
 */
public class NotificationBuilder {

	private final Notification.Builder builder;

	public NotificationBuilder(Context context) {
		builder = new Notification.Builder(context);
	}

	public NotificationBuilder setContentTitle(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public NotificationBuilder setTicker(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	public NotificationBuilder setContentText(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public NotificationBuilder setSmallIcon(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public NotificationBuilder setOngoing(boolean ongoing) {
		builder.setOngoing(ongoing);
		return this;
	}

	public Notification build() {
		return builder.build();
	}
}
