var PIN='<img src="ic_secondary_pin.png" height="31" width="37">',SPHERE='<img src="ic_map_pin_sphere.png" height="20" width="20">';
function PGPoint(o){this.lon=+o.lon;this.lat=+o.lat;this.html=o.html;this.title=o.title||'';this.info=o.info||'';this.id=o.id;}
var map={box:document.getElementById('map'),lon:7.67738,lat:45.07498,ppd:40000,pts:[],line:null,pop:document.createElement('div'),
xy:function(p){var b=this.box;return [b.clientWidth/2+(p.lon-this.lon)*this.ppd*0.7,b.clientHeight/2-(p.lat-this.lat)*this.ppd];},
draw:function(){var i,c,s;this.pop.style.display='none';
 for(i=0;i<this.pts.length;i++){c=this.xy(this.pts[i]);s=this.pts[i].el.style;s.left=c[0]+'px';s.top=c[1]+'px';}
 if(this.line){var a=this.xy(this.line.a),b=this.xy(this.line.b),dx=b[0]-a[0],dy=b[1]-a[1];s=this.line.el.style;
  s.left=a[0]+'px';s.top=a[1]+'px';s.width=Math.sqrt(dx*dx+dy*dy)+'px';s.webkitTransform=s.transform='rotate('+Math.atan2(dy,dx)+'rad)';}},
pointAdder:function(p){p.el=document.createElement('div');p.el.className='pin';p.el.innerHTML=p.html;this.box.appendChild(p.el);this.pts.push(p);this.draw();},
setZoom:function(z){this.ppd=80000/Math.pow(2,z);this.draw();},
setCenterAndZoom:function(lon,lat,z){this.lon=+lon;this.lat=+lat;this.setZoom(z);},
adaptToPoints:function(a){var i,p,k=0,x0=999,x1=-999,y0=999,y1=-999;
 for(i=0;i<a.length;i++){p=a[i];if(!p)continue;k++;x0=Math.min(x0,p.lon);x1=Math.max(x1,p.lon);y0=Math.min(y0,p.lat);y1=Math.max(y1,p.lat);}
 if(!k)return;this.lon=(x0+x1)/2;this.lat=(y0+y1)/2;
 this.ppd=Math.min(40000,Math.max(this.box.clientWidth-60,20)/((x1-x0)*0.7),Math.max(this.box.clientHeight-80,20)/(y1-y0));this.draw();},
clear:function(){for(var i=0;i<this.pts.length;i++)this.box.removeChild(this.pts[i].el);this.pts=[];
 if(this.line)this.box.removeChild(this.line.el);this.line=null;this.draw();},
route:function(a,b,t){var l=document.createElement('div');l.className='line';l.style.background={c:'#2060e0',p:'#20a040',pt:'#e08020'}[t]||'#2060e0';
 this.box.appendChild(l);this.line={a:a,b:b,el:l};this.pointAdder(a);this.pointAdder(b);this.adaptToPoints([a,b]);},
f:function(s){var e=document.createElement('div');e.innerHTML=s;s=e.textContent.replace(/,/g,' ').trim();return s||' ';},
btn:function(t,m){var a=document.createElement('button');a.innerHTML=t;a.onclick=function(){alert(m);};this.pop.appendChild(a);},
bubble:function(p){var m=this;p.el.onclick=function(){var q=m.pop;q.innerHTML='<b>'+p.title+'</b><br>'+p.info+'<br>';
 m.btn('Dettagli','detail,'+p.id);m.btn('Portami qui',['navigateTo',p.lat,p.lon,m.f(p.title),m.f(p.info)].join(','));
 q.style.left=p.el.style.left;q.style.top=p.el.style.top;q.style.display='block';};},
moved:function(){alert(this.lon+','+this.lat);}};
(function(){var b=map.box,d=null,st=document.createElement('style');
 st.innerHTML='#map{position:relative;overflow:hidden;background:#ece7dc}.pin{position:absolute;-webkit-transform:translate(-50%,-100%);transform:translate(-50%,-100%)}'
 +'.line{position:absolute;height:4px;margin-top:-2px;-webkit-transform-origin:0 50%;transform-origin:0 50%}'
 +'#pop{position:absolute;z-index:9;background:#fff;border:1px solid #888;padding:4px;font:13px sans-serif;-webkit-transform:translate(-50%,-150%);transform:translate(-50%,-150%)}';
 document.head.appendChild(st);map.pop.id='pop';b.appendChild(map.pop);
 b.onclick=function(e){if(e.target==b)map.pop.style.display='none';};
 b.ontouchstart=function(e){var t=e.touches[0];d=[t.clientX,t.clientY,0];};
 b.ontouchmove=function(e){var t=e.touches[0];if(!d)return;map.lon-=(t.clientX-d[0])/(map.ppd*0.7);map.lat+=(t.clientY-d[1])/map.ppd;d=[t.clientX,t.clientY,1];map.draw();e.preventDefault();};
 b.ontouchend=function(){if(d&&d[2])map.moved();d=null;};})();
function goto_mylocation(lat,lon){map.lat=+lat;map.lon=+lon;map.draw();map.moved();}
function remove_all_points(lat,lon){map.clear();map.pointAdder(new PGPoint({lat:lat,lon:lon,html:SPHERE}));}
function add_point_on_map(lat,lon,title,info,id){var p=new PGPoint({lat:lat,lon:lon,html:PIN,title:title,info:info,id:id});map.pointAdder(p);map.bubble(p);}
function navigate_to_point(fLat,fLon,tLat,tLon,title,info){map.clear();map.route(new PGPoint({lat:fLat,lon:fLon,html:SPHERE}),new PGPoint({lat:tLat,lon:tLon,html:PIN,title:title,info:info}),'c');}
