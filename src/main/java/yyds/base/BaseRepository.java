package yyds.base;

/**
 * Base of the repositories that fetch data for a ViewModel through yyds.client.ApiClient.
 */
public class BaseRepository {
}
