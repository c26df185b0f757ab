package com.ZenmeZo.Model;

public class country_class {

}
