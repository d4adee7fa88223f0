map.route(new PGPoint({lon:@STARTLON,lat:@STARTLAT,html:'@FROMPIN'}),new PGPoint({lon:@ENDLON,lat:@ENDLAT,html:'@TOPIN'}),'@ROUTETYPE','@ROUTESUBTYPE');
