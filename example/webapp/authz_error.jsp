<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><body><h1>无权访问</h1><p><%= request.getAttribute("_error_") %></p></body></html>
