/*
 * Jackson-bound banner data: the outer object holds a banners list, and each Banner holds a target
 * URL and a 2x image URL. Unknown JSON fields are skipped at both levels.
 */
package models;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerResponse {
	List<Banner> banners;

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Banner {
		String targetURL;
		String imageURL_2x;

		public String getTargetURL() {
			return targetURL;
		}

		public void setTargetURL(String targetURL) {
			this.targetURL = targetURL;
		}

		public String getImageURL_2x() {
			return imageURL_2x;
		}

		public void setImageURL_2x(String imageURL_2x) {
			this.imageURL_2x = imageURL_2x;
		}
	}
}
