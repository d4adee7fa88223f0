map.adaptToPoints([@POINTSLIST]);
