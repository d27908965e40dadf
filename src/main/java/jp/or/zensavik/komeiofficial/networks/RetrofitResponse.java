/*
 * Declares a type parameter T but has no fields or methods.
 */
package jp.or.zensavik.komeiofficial.networks;

public class RetrofitResponse<T> {
}
