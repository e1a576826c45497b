package config;

/**
 * Server addresses. Plain static fields, not final: tests and the start example
 * point them at a local server before anything reads them.
 */
public class ApiConfig {
    // Ends in "/": callers append "index.php/endpoint/...".
    public static String baseUrl = "https://radio-panel.example.com/";
    // No trailing slash: callers append "/upload/" + file.
    public static String serverUrl = "https://radio-panel.example.com";
}
