// Sample page for the start command (served on 127.0.0.1:8080); the engine's stand-in shows this text.
// { "type": "div", "children": [{ "type": "text", "attr": { "value": "Telvaren sample page" } }] }
