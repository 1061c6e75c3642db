// Stand-in for Realm Java's RealmQuery: filters and sorts the in-memory store's rows by field name or dotted link path, since Realm's native library cannot load on this host.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        String[] path = fieldName.split("\\.");
        filters.add(row -> RealmStore.matches(row, path, 0, test));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return filter(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        return filter(fieldName, v -> Arrays.stream(values).anyMatch(value -> RealmStore.same(v, value)));
    }

    /**
     * Only Date bounds are accepted by between and the two range filters here, whereas RealmQuery
     * also has overloads for numeric fields.
     */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return filter(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return filter(fieldName, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return filter(fieldName, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> next = RealmStore.order(fieldName, sortOrder);
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    private static List<Object> run(Realm realm, Class<?> type, List<Predicate<Object>> filters, Comparator<Object> order) {
        List<Object> out = new ArrayList<>();
        for (Object row : realm.store.rows(type)) {
            if (filters.stream().allMatch(f -> f.test(row))) out.add(row);
        }
        if (order != null) out.sort(order);
        return out;
    }

    public RealmResults<E> findAll() {
        List<Predicate<Object>> fixedFilters = new ArrayList<>(filters);
        Comparator<Object> fixedOrder = order;
        return new RealmResults<>(realm, () -> run(realm, type, fixedFilters, fixedOrder));
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> rows = run(realm, type, filters, order);
        return rows.isEmpty() ? null : (E) rows.get(0);
    }
}
