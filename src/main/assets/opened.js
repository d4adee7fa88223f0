map.bubble(point@NUM);
