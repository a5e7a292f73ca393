package com.dalsaria.euthenia.db.dao;

public interface LocationRepository {
}
