/*
 * Mutable holder for a session's name, token, email and phone, each exposed through a plain getter
 * and setter with no validation; every field starts null.
 */
package app.stack;

public class SessionInfo {

    private String name;
    private String token;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
