var point@NUM=new PGPoint({lon:@LON,lat:@LAT,html:'@PIN',title:'@TITLE',info:'@INFO',id:'@ID'});
map.pointAdder(point@NUM);
@OPENED
