/*
 * An empty class that declares no fields or methods.
 */
package jp.or.zensavik.komeiofficial.parts;

public class FileOperation {
}
