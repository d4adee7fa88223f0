/*
 * Declares the remote search service as an AndroidAnnotations REST interface. Each method is one
 * HTTP GET against the root URL, with its query built from the path template. Every brace
 * placeholder is filled from the method parameter of the same name. The XML reply is parsed into
 * WSResponse for searches and lists, or into WSDetailsResponse for single-item details. Callers
 * pass coordinates, search text, sort key, page number and page size. The query strings here set
 * fixed values such as client, device, version and, in some cases, category or city.
 */
package api;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import models.WSDetailsResponse;
import models.WSResponse;

import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

@Rest(rootUrl = "http://ws.paginegialle.it/", converters = {SimpleXmlHttpMessageConverter.class})
public interface WSSeatXmlApi {

    // Free-text search where both the place and the term come from the caller. No sorting or
    // paging is sent.
    @Get("searchpg?where={where}&what={what}&client=smartcity")
    @Accept("application/xml")
    WSResponse getWSbyWhereAndWhat(String where, String what);

    // Category search with the city fixed in the query, so only category, sort key and page vary.
    // Parameters are bound by name, not by position, so the Java order (cat, page, sorting) need
    // not match the URL order.
    @Get("searchpg?where=torino&categories={cat}&client=smartcity&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSCategory(String cat, int page, String sorting);

    // Coordinate-based name search on the searchpg endpoint. The next method has the same shape
    // but calls searchpb, so the two differ only in which endpoint answers.
    @Get("searchpg?lat={lat}&lon={lon}&what={what}&client=smartcity&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWsAziendeByName(double lat, double lon, String what, int page, String sorting);

    @Get("searchpb?lat={lat}&lon={lon}&what={what}&client=smartcity&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWsPrivatiByName(double lat, double lon, String what, int page, String sorting);

    // Coordinate search with a fixed categories code and a caller-chosen page size. The several
    // methods below follow this same template and differ only in the categories value. Renaming
    // any parameter, for example ps, breaks the binding, because placeholders are matched to
    // parameters by name.
    @Get("searchpg?lat={lat}&lon={lon}&categories=007585100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSRistoranti(double lat, double lon, String where,int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=009152600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSTrattorie(double lat, double lon, String where, int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=006776600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSPizzerie(double lat, double lon, String where, int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=006606100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSPensioni(double lat, double lon, String where,int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=000363600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSAlberghi(double lat, double lon, String where, int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=008803300&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSBedBreakfast(double lat, double lon, String where,int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=002068600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSResidence(double lat, double lon, String where,int ps, String sorting, int page);

    // Same template as the category searches, plus a towhen={date} filter. Note that date comes
    // before page in the parameter list; this is harmless only because binding is by name.
    @Get("searchpg?lat={lat}&lon={lon}&categories=003405100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}&towhen={date}")
    @Accept("application/xml")
    WSResponse getWSFarmacie(double lat, double lon, String where,int ps, String sorting, String date, int page);

    // Uses the searchppg endpoint with a fixed what term instead of a categories code.
    @Get("searchppg?lat={lat}&lon={lon}&device=android&pagesize={ps}&client=smartcity&type=both&version=10&sortby={sorting}&what=poste&where={where}&page={page}")
    @Accept("application/xml")
    WSResponse getWSPoste(double lat, double lon, String where,int ps, String sorting, int page);

    @Get("searchpg?lat={lat}&lon={lon}&categories=001205100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSBar(double lat, double lon, String where,int ps, String sorting, int page);

    // Fixed what term with no page size or where, so the server's defaults apply to those.
    @Get("searchppg?lat={lat}&lon={lon}&what=cinema&client=smartcity&sortby={sorting}&page={page}")
    @Accept("application/xml")
    WSResponse getWSCinema(double lat, double lon, int page, String sorting);

    // Event search over the fromwhen/towhen range. The event type comes from what, the page size
    // is fixed at 25 and the location is fixed in where.
    @Get("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what={what}&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize=25&page={page}&where=Torino (TO)")
    @Accept("application/xml")
    WSResponse getWSEventibyCategory(String from, String to, double lat, double lon, int page, String sorting, String what);

    // Same as the category event search, but with a fixed what term and a caller-supplied page
    // size.
    @Get("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what=evento locale&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize={ps}&page={page}&where=Torino (TO)")
    @Accept("application/xml")
    WSResponse getWSEventiLocali(String from, String to, double lat, double lon, int page, String sorting, int ps);

    @Get("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what=tutti gli eventi&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize=25&page={page}&where=Torino (TO)")
    @Accept("application/xml")
    WSResponse getWSEventi(String from, String to, double lat, double lon, int page, String sorting);

    // Always fetches page 1 with 25 items sorted by distance. The longitude placeholder is named
    // lng, so the parameter must keep that name.
    @Get("mobile/searchdocuments?client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page=1&pagesize=25&sortby=distance&type=both&version=1.0&where=Torino+(TO)")
    @Accept("application/xml")
    WSResponse getDocuments(double lat, double lng);

    @Get("mobile/searchdocuments?id={id}&lang=it")
    @Accept("application/xml")
    WSResponse getDocumentDetail(String id);

    // Paged deal search in a fixed category, with caller-chosen sort and page size.
    @Get("mobile/searchdeals?categories=restaurants@food&client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page={page}&pagesize={ps}&sortby={sorting}&type=both&version=1.0")
    @Accept("application/xml")
    WSResponse getGlamooAll(double lat, double lng, int page, String sorting, int ps);

    // Fixed variant of the previous call: first page, three items, sorted by distance, as a short
    // top list.
    @Get("mobile/searchdeals?categories=restaurants@food&client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page=1&pagesize=3&sortby=distance&type=both&version=1.0")
    @Accept("application/xml")
    WSResponse getGlamooTop(double lat, double lng);

    // Detail calls return WSDetailsResponse instead of WSResponse, so the XML they receive must
    // match that model.
    @Get("mobile/detaildeal?client=smartcity&device=android&id={id}&lang=it&version=1.0")
    @Accept("application/xml")
    WSDetailsResponse getGlamooDetail(String id);

    // The three detail methods below differ only in endpoint (detailpg, detailpb, detailppg). The
    // caller must pick the one matching the search endpoint the id came from.
    @Get("detailpg?id={id}&client=smartcity")
    @Accept("application/xml")
    WSDetailsResponse getDetailPG(String id);

    @Get("detailpb?id={id}&client=smartcity")
    @Accept("application/xml")
    WSDetailsResponse getDetailPB(String id);

    @Get("detailppg?id={id}&client=smartcity")
    @Accept("application/xml")
    WSDetailsResponse getDetailPPG(String id);

    // Resolves a street address; city, street and civic number are all sent as plain strings.
    @Get("searchaddr?city={city}&address={address}&civic={civic}&client=smartcity")
    @Accept("application/xml")
    WSResponse searchByAddress(String city, String address, String civic);
    
}
