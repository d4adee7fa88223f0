/*
 * A category that fetches a banner in the background as soon as it is constructed. The constructor
 * starts ScheduleLoad, which requests the service URI as JSON through RestTemplate. On the UI
 * thread, the task keeps the first banner and notifies the listener. The listener is called even
 * when the request fails or returns no banners, and in that case banner keeps its earlier value,
 * which may be null. A listener set after the task completes is not called.
 */
package models;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ADVCategory extends Category {
	public interface OnListener {
		void onBannerLoaded(ADVCategory category);
	}

	private Uri serviceUri;
	private OnListener listener;
	private BannerResponse.Banner banner;

	public BannerResponse.Banner getBanner() {
		return banner;
	}

	public void setBanner(BannerResponse.Banner banner) {
		this.banner = banner;
	}

	public OnListener getListener() {
		return listener;
	}

	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	public ADVCategory(Uri uri) {
		// Passing nulls and 0 leaves title, code, category and use null and image 0 in the base
		// class.
		super(null, 0, null, null, null);
		serviceUri = uri;
		(new ScheduleLoad()).execute();
	}

	class ScheduleLoad extends AsyncTask<Void, Void, BannerResponse> {
		@Override
		protected BannerResponse doInBackground(Void... params) {
			BannerResponse response = null;
			try {
				RestTemplate restTemplate = new RestTemplate();
				List<HttpMessageConverter<?>> converters =
						new ArrayList<HttpMessageConverter<?>>();
				MappingJackson2HttpMessageConverter jsonConverter =
						new MappingJackson2HttpMessageConverter();
				List<MediaType> mediaTypes = new ArrayList<MediaType>();
				mediaTypes.add(new MediaType("application", "json"));
				// The converter accepts only application/json responses; any other content type
				// fails conversion and ends in the catch below.
				jsonConverter.setSupportedMediaTypes(mediaTypes);
				converters.add(jsonConverter);
				restTemplate.setMessageConverters(converters);
				String url = serviceUri.toString();
				response = restTemplate.getForObject(url, BannerResponse.class);
			} catch (Exception e) {
				// Any failure, network or parsing, leaves response null, so onPostExecute sees
				// null instead of an exception.
				e.printStackTrace();
			}
			return (response);
		}

		@Override
		protected void onPostExecute(BannerResponse response) {
			super.onPostExecute(response);
			if (response != null && response.getBanners() != null && response.getBanners().size() > 0) {
				ADVCategory.this.setBanner(response.getBanners().get(0));
			}
			if (ADVCategory.this.getListener() != null) {
				ADVCategory.this.getListener().onBannerLoaded(ADVCategory.this);
			}
		}


	}
}
